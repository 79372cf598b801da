/*
 * Wraps a native FFmpeg audio reader held as a pointer that is created along with the object. init
 * opens a file on the caller's thread; read, seek and kill requests are posted as messages to a
 * dedicated HandlerThread, so native processing runs off the caller's thread. stop clears pending
 * messages and stops the native side. destroy does the same and then queues KILL, which frees the
 * native reader and quits the looper, so no later messages are handled. The setters and
 * getDuration call the native side directly.
 */
package app.audio;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.dalrelio.ffimp.AudioReaderListener;
import com.dalrelio.ffimp.FFExeption;
import com.dalrelio.ffimp.FFmpegJava;

public class AudioReader {
    public static final  String    TAG         = "AudioReader";
    /**
     * Message codes for ReadHandler; they only need to be distinct from each other.
     */
    private static final  int       KILL        = 432;
    private static final  int       READ        = 616;
    private static final  int       SEEK        = 412;
    /**
     * Native reader handle, created with the object and freed only when the KILL message is
     * handled.
     */
    private final       long        pointer     = FFmpegJava.NewAudioReader();
    private final       HandlerThread    readThread  = new HandlerThread("AudioRead Thread");
    private final       ReadHandler      readHandler;

    // Runs the reader commands on the read thread
    public final class ReadHandler extends Handler {
        public ReadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            int message = msg.what;
            if (message != AudioReader.READ) {
                if (message != AudioReader.SEEK) {
                    if (message == AudioReader.KILL) {
                        killProcess();
                    }
                } else {
                    Log.d(TAG, "handleMessage: SEEK");
                    // The SEEK payload is the Float boxed by seek, unboxed by this cast.
                    seekProcess((float) msg.obj);
                }
            } else {
                readProcess();
            }
        }
    }

    public  AudioReader() {
        this.readThread.start();
        // getLooper waits until the started thread has prepared its looper, so the thread must be
        // started first.
        this.readHandler = new ReadHandler(this.readThread.getLooper());
    }

    private  void killProcess() {
        FFmpegJava.Destroy(pointer);
        // Runs on the read thread, so myLooper is that thread's looper; quitting it ends the
        // thread.
        Looper.myLooper().quit();
    }

    private void seekProcess(float seconds) {
        Log.d(TAG, "seekProcess: ");
        FFmpegJava.Seek(pointer, seconds);
    }

    private void readProcess() {
        Log.d(TAG, "readProcess: ");
        FFmpegJava.Process(pointer);
    }

    public void destroy() {
        // Queued READ and SEEK messages are dropped first, so KILL is the next message handled
        // after the native stop.
        readHandler.removeCallbacksAndMessages(null);
        FFmpegJava.Stop(pointer);
        readHandler.sendEmptyMessage(KILL);
    }

    public long getDuration() {
        return FFmpegJava.GetDuration(pointer);
    }

    public int init(String path) {
        try {
            Log.d(TAG, "init: " + path);
            int result = FFmpegJava.InitWithPath(this.pointer, path);
            // A negative native result is an error code and is reported with the file extension,
            // e.g. code -2 for "a/b.mp3" gives "FFReader Exception code:-2 ex:mp3".
            if (result >= 0) {
                return result;
            } else {
                throw new FFExeption("FFReader Exception code:" + result + " ex:" + MimeTypeMap.getFileExtensionFromUrl(path));
            }
        } catch (Throwable thrown) {
            // Rethrows checked exceptions without declaring them
            throw sneakyThrow(thrown);
        }
    }

    public void read() {
        readHandler.sendEmptyMessage(READ);
    }

    public void seek(float position) {
        // The float is autoboxed into the message object that handleMessage casts back.
        readHandler.obtainMessage(SEEK,position).sendToTarget();
    }

    public void setEnd(int endMs) {
        FFmpegJava.SetEnd(pointer, endMs);
    }

    public void setListener(AudioReaderListener listener) {
        Log.d(TAG, "setListener: ");
        FFmpegJava.SetListener(pointer, listener);
    }

    public void stop() {
        // Unlike destroy, the native reader and thread stay alive, so init, read or seek can
        // follow.
        readHandler.removeCallbacksAndMessages(null);
        FFmpegJava.Stop(pointer);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
