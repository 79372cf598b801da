package mlkit.frames;

import android.os.SystemClock;
import android.util.Log;

import r9.a_2;
import t4.h_2;
import t4.n_2;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

/** A utility to detect if passed image are streams or not. */
public final class StreamingFormatChecker {
  public static final h_2 LOGGER = new h_2("StreamingFormatChecker");

  // An array to track timestamps for previous streaming image frames. Frames using a Bitmap format
  // faster than a certain threshold are counted as images passed as stream.
  public final LinkedList<Long> timestamps = new LinkedList<>();

  // Stores the recent /warning/ time.
  public long lastWarningTime = -1L;

  /** Report a new frame input. */
  public final void recordFrame(a_2 image) {
    // Only format -1 frames are tracked, and ImageByteConverter reads a Bitmap for that format.
    if (image.f != -1) {
      return;
    }

    long currentTime = SystemClock.elapsedRealtime();

    // Once an array is filled, keep the size of record and pop out outdated timestamps
    timestamps.add(currentTime);
    // Keeps a sliding window of the five most recent Bitmap frame times.
    if (timestamps.size() > 5) { // Array size(5) is the threshold.
      timestamps.removeFirst();
    }

    if (timestamps.size() == 5) {
      // It's not a stream if more than 5 seconds have passed over the last 5 frames.
      n_2.h(timestamps.peekFirst());
      // Frames at 0, 1000, 2000, 3000 and 4000 ms span 4000 ms and warn. Frames 1250 ms apart span
      // exactly 5000 ms and do not.
      if (currentTime - timestamps.peekFirst() < 5000L) {
        // At this point, 5 consecutive frames (of Bitmap type) have passed.

        // Warn the first time, then at most every 5 seconds afterwards.
        if (lastWarningTime == -1 || currentTime - lastWarningTime >= TimeUnit.SECONDS.toMillis(5L)) {
          // This is set before the loggable check, so throttling applies even when the warning is
          // not printed.
          lastWarningTime = currentTime;
          if (Log.isLoggable(LOGGER.a, Log.WARN)) {
            String message =
                "ML Kit has detected that you seem to pass camera frames to the detector as a Bitmap"
                    + " object. This is inefficient. Please use YUV_420_888 format for camera2 API or"
                    + " NV21 format for (legacy) camera API and directly pass down the byte array to ML"
                    + " Kit.";
            String prefix = LOGGER.b;
            Log.w("StreamingFormatChecker", prefix != null ? prefix.concat(message) : message);
          }
        }
      }
    }
  }
}
