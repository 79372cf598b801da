/*
 * Each branch casts target to the type its kind expects. The face-track branch turns on face-track
 * mode in the native library for the controller's transform animation. The timeline branch reads
 * thumbsView's laid-out size, so it must run after layout. It then derives usPerPixel, starts a
 * thumbnail thread, sizes the timeline for audio or none, creates the overlay bitmap and places
 * the trim thumbs.
 */
package app.editor.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import app.media.MediaUtils;
import app.media.VideoFrameExtractor;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.gms.internal.ads.kg;
import com.dalrelio.ffimp.FFExeption;
import com.lorvalor.partialblur.editor.PBNativeLib;
import com.lorvalor.tools.VideoThumbsView;
import com.lorvalor.tools.VideoToolsActivity;
import com.lorvalor.waveform.WaveformRenderer;

/**
 * Runnable for two tasks: switching on face tracking (kind 0) and laying out the video timeline,
 * waveform and trim thumbs (any other kind).
 */
public final class VideoTimelineInitTask implements Runnable {

    public final int kind;
    public final Object target;

    public VideoTimelineInitTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                FaceTrackController controller = (FaceTrackController) target;
                Intrinsics.checkNotNullParameter(controller, "this$0");
                ((PBNativeLib) controller.getEditor().getNativeLib()).setFacetrackMode(controller.getTransformAnimation().getId(), true, false);
                break;
            default:
                VideoToolsActivity videoToolsActivity = (VideoToolsActivity) target;
                kg.f("VideoToolsActivity", "initVideoTimeline");
                // A width of 0 makes the long division for usPerPixel throw ArithmeticException.
                int width = videoToolsActivity.thumbsView.getWidth();
                videoToolsActivity.timelineWidth = width;
                long duration = videoToolsActivity.videoObject.duration;
                // Used only for the log: duration 12345678 becomes 12345 by long division, then
                // 12.345.
                float seconds = ((float) (duration / 1000)) / 1000.0f;
                // Integer division: 12345678 over a 1080-pixel strip gives 11431 per pixel,
                // dropping the remainder.
                videoToolsActivity.usPerPixel = duration / width;
                Log.d("VideoToolsActivity", "initVideoTimeline: Video Sec:"+seconds + " PixelToUS:"+videoToolsActivity.usPerPixel);
                VideoThumbsView videoThumbsView = videoToolsActivity.thumbsView;
                videoThumbsView.initThumbs(videoThumbsView.getHeight(), videoToolsActivity.thumbsView.getHeight(), videoToolsActivity.videoObject.dataId, videoToolsActivity.videoObject.duration);
                VideoThumbsView videoThumbsView2 = videoToolsActivity.thumbsView;
                // Clears old thumb views and gives the loader a FrameHandler bound to this view
                // before starting the loader on its own thread, so frame extraction runs off the
                // calling thread.
                videoThumbsView2.removeAllViews();
                videoThumbsView2.thumbsLoader.handler = new VideoFrameExtractor.FrameHandler(videoThumbsView2);
                new Thread(videoThumbsView2.thumbsLoader).start();
                // With no audio player the container shrinks to 50 dp; otherwise a 30 dp high
                // waveform is laid out across the timeline width.
                if (videoToolsActivity.audioPlayer == null) {
                    videoToolsActivity.timelineContainer.getLayoutParams().height = (int) MediaUtils.dpToPx(50.0f, videoToolsActivity);
                    videoToolsActivity.timelineContainer.requestLayout();
                } else {
                    try {
                        WaveformRenderer waveRenderer = new WaveformRenderer(videoToolsActivity, videoToolsActivity.videoObject.path, videoToolsActivity.waveformContainer, videoToolsActivity.timelineWidth, (int) MediaUtils.dpToPx(30.0f, videoToolsActivity));
                        videoToolsActivity.waveformView = waveRenderer;
                        waveRenderer.startSample = 0L;
                        waveRenderer.totalSamples = videoToolsActivity.videoObject.duration;
                        // With duration 12345678 this gives 12345, then 12.345. If sampleRate were
                        // 44100 and width 1080, samplesPerBucket would be 44100 * 12.345 / 1080,
                        // truncated to 504.
                        long totalSeconds = (int) (waveRenderer.totalSamples / 1000);
                        waveRenderer.samplesPerBucket = (int) ((waveRenderer.sampleRate * (((float) totalSeconds) / 1000.0f)) / waveRenderer.width);
                        Log.d(waveRenderer.tag, "setStartEnd: " + waveRenderer.totalSamples);
                        videoToolsActivity.waveformView.startExtraction();
                    } catch (FFExeption e) {
                        e.printStackTrace();
                    }
                }
                View[] cropThumbs = videoToolsActivity.cropThumbs;
                cropThumbs[1].getWidth();
                int thumbsWidth = videoToolsActivity.thumbsView.getWidth();
                int height = videoToolsActivity.thumbsView.getHeight();
                videoToolsActivity.overlayCanvas = new Canvas();
                videoToolsActivity.overlayCanvas.drawColor(Color.LTGRAY);
                // ARGB_8888 uses 4 bytes per pixel, so a 1080 by 120 strip takes 518400 bytes.
                videoToolsActivity.overlayBitmap = Bitmap.createBitmap(thumbsWidth, height, Bitmap.Config.ARGB_8888);
                videoToolsActivity.overlayCanvas.setBitmap(videoToolsActivity.overlayBitmap);
                Log.d("VideoToolsActivity", "initVideoTimeline: ID:" + videoToolsActivity.videoObject.id);
                // An id above -1 places both thumbs from the saved trim. Otherwise the end thumb
                // goes to the strip's right edge less half the play bar offset: width 1080 and
                // offset 40 give 1060.
                if (videoToolsActivity.videoObject.id > -1) {
                    Log.d("VideoToolsActivity", "initVideoTimeline: POS0");
                    videoToolsActivity.setThumbPosition(videoToolsActivity.videoObject.trimStart, 0);
                    long maxTrim = videoToolsActivity.maxTrimUs;
                    // A maxTrimUs of 0 means no length cap, so the end thumb goes to trimEnd.
                    // Otherwise it goes to trimStart plus the cap.
                    if (maxTrim == 0) {
                        videoToolsActivity.setThumbPosition(videoToolsActivity.videoObject.trimEnd, 1);
                    } else {
                        // With trimStart 2000000 and maxTrimUs 15000000, the end thumb goes to
                        // 17000000.
                        videoToolsActivity.setThumbPosition(videoToolsActivity.videoObject.trimStart + maxTrim, 1);
                    }
                } else {
                    cropThumbs[1].setX(videoToolsActivity.thumbsView.getWidth() - videoToolsActivity.playBarOffsetPx / 2.0f);
                }
                break;
        }
    }
}
