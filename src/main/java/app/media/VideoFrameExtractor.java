/*
 * Extracts evenly spaced thumbnail frames from a MediaStore video on a worker thread and posts
 * them to a listener. The full constructor opens a MediaMetadataRetriever for the video id and
 * derives the step between frames. run() then walks from startUs toward endUs, scales each frame
 * and sends it through FrameHandler, which turns message codes 1, 2 and 3 into onFrame, onDone and
 * onCancel on its own thread. The handler field must be set before run() starts, and setting
 * cancelled stops the loop before the next frame.
 */
package app.media;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.google.android.gms.internal.ads.kg;

import java.io.IOException;
import java.lang.ref.WeakReference;

public final class VideoFrameExtractor implements Runnable {
    public interface FrameListener {
        void onFrame(Bitmap frame);
        void onDone();
        void onCancel();
    }

    /**
     * Built with no Looper argument, so it delivers on the looper of the thread that creates it;
     * the listener is held weakly, and messages that arrive after it has been collected are
     * dropped.
     */
    public static final class FrameHandler extends Handler {
        public final WeakReference<FrameListener> listener;

        public FrameHandler(FrameListener listener) {
            this.listener = new WeakReference<>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            final int what = msg.what;
            final FrameListener listener = this.listener.get();

            switch (what) {
                case 1:
                    Bitmap frame = (Bitmap) msg.obj;
                    if (listener != null) {
                        listener.onFrame(frame);
                    }
                    break;
                case 2:
                    if (listener != null) {
                        listener.onDone();
                    }
                    break;
                case 3:
                    if (listener != null) {
                        listener.onCancel();
                    }
                    break;
            }
        }
    }

    public volatile FrameHandler handler;

    /**
     * Checked once per loop iteration in run(), so a frame already being fetched still completes
     * before a cancel is seen.
     */
    public boolean cancelled = false;

    public MediaMetadataRetriever retriever;

    public int height, width;
    public long frameStepUs;
    public long startUs, endUs, spanUs;

    /**
     * frameStepUs is the video duration times frameRatio: a 10,000,000 us video with ratio 0.1
     * steps every 1,000,000 us.
     */
    public VideoFrameExtractor(Context context, long id, int w,
                               int h, long videoDuration, long startUs, long endUs,
                               float frameRatio) {
        this.height = h;
        this.width = w;
        this.startUs = startUs;
        this.endUs = endUs;
        this.spanUs = endUs - startUs;
        this.frameStepUs = (long) ((double) videoDuration * frameRatio);
        final Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
        try {
            retriever  = new MediaMetadataRetriever();
            retriever.setDataSource(context, uri);
        } catch (Exception e) {
            // On failure the exception goes to kg.k and retriever is nulled, so run() returns at
            // once without posting any message, not even done.
            kg.k(e);
            retriever = null;
        }
    }

    @Override
    public void run() {
        if (retriever == null) { return; }
        // Frame count is the span divided by the step, rounded up: start 0, end 2,500,000 and step
        // 1,000,000 give 3 frames at 0, 1,000,000 and 2,000,000.
        final int count = (int) Math.ceil((float) spanUs / frameStepUs);
        for (int i = 0; i < count; i++) {
            // On cancel the retriever is released here and only code 3 is posted; done is not
            // sent.
            if (cancelled) {
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                retriever = null;
                final Message message = handler.obtainMessage(3);
                handler.sendMessage(message);
                return;
            }

            final long timeUs = startUs + i * frameStepUs;
            // OPTION_CLOSEST_SYNC takes the nearest sync frame, so the picture may come from
            // slightly before or after timeUs.
            Bitmap frame = retriever.getFrameAtTime(startUs + i * frameStepUs,
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

            if (frame != null) {
                // Stretched to exactly width x height without filtering; the video's aspect ratio
                // is not kept.
                frame = Bitmap.createScaledBitmap(frame, width, height, false);
                final Message message;
                if (endUs - timeUs < frameStepUs) {
                    // The last frame covers only part of a step, so crop it to that share of the width.
                    int width = (int) ((float) (endUs - timeUs) / frameStepUs * this.width);
                    // Continuing the 2,500,000 us example, the frame at 2,000,000 has 500,000 us
                    // left, so it keeps 0.5 x 100 = 50 px of a 100 px width; a share that
                    // truncates to zero pixels skips the frame.
                    if (width <= 0) { continue; } else {
                        frame = Bitmap.createBitmap(frame, 0, 0, width, height);

                        if (frame != null) {
                            message = handler.obtainMessage(1, frame);
                            handler.sendMessage(message);
                        }
                    }
                } else if (frame != null) {
                    message = handler.obtainMessage(1, frame);
                    handler.sendMessage(message);
                }
            }
        }

        // Done is posted only after every step has run, and the retriever is released afterwards.
        final Message message = handler.obtainMessage(2);
        handler.sendMessage(message);

        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        retriever = null;
    }

    /**
     * Opens the retriever only; the size, range and step fields keep their default zero values.
     */
    public VideoFrameExtractor(Context context, long id) {
        final Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
        try {
            retriever  = new MediaMetadataRetriever();
            retriever.setDataSource(context, uri);
        } catch (Exception e) {
            kg.k(e);
            retriever = null;
        }
    }
}
