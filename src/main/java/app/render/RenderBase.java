/*
 * Coordinates one recording. initialize reads the AVC encoder's largest size, creates the
 * dispatcher and SurfaceRecorder, then calls setupRenderer. Encoder threads register tracks
 * through addTrack, which holds the muxer back until video and, when hasAudio is set, audio are
 * both added. FrameCallback, called on the GL thread after each frame, either advances frameTimeUs
 * and requests another frame or ends drawing. finishIfReady publishes the file and reports
 * completion, and stopRecording tears everything down. The lock object guards running, while the
 * instance monitor guards track setup.
 */
package app.render;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Range;

import app.media.MediaUtils;

import com.google.android.gms.internal.ads.kg;

import java.io.IOException;
import java.util.ArrayDeque;

import recording.SurfaceRecorder;

public abstract class RenderBase  {
    /**
     * Monitor guarding running; it is separate from the instance monitor that addTrack waits on.
     */
    public final Object lock = new Object();
    public Logger logger;
    public SurfaceRecorder surfaceRecorder;
    public GlDrawer glDrawer;
    public Context context;
    public int videoWidth;
    public int videoHeight;
    public int frameRate;
    public int bitRate;
    /**
     * Counts frames so that every third frame uses frameStepLate.
     */
    public int frameCounter;
    public int frameStep;
    public int frameStepLate;
    public MediaMuxer muxer;
    public Uri outputUri;
    /**
     * Current frame time in microseconds; GlDrawer multiplies it by 1000 to get the nanosecond
     * presentation time.
     */
    public long frameTimeUs;
    public boolean finishing = false;
    public volatile boolean running;
    public RenderDispatcher eventHandler;
    // --- Flags ---
    public boolean portrait = false;
    /**
     * When false, the video thread in addTrack starts the muxer without waiting for an audio
     * track.
     */
    public boolean hasAudio = false;
    public boolean audioTrackReady = false;
    public boolean videoTrackReady = false;
    // --- Muxing control ---
    public boolean muxerStarted = false;
    // --- Termination tracking ---
    public boolean videoDone = false;
    public boolean stopRequested = false;
    public boolean endOfStream = false;

    public interface RenderListener {
        void onStart();

        void onMessage(int code, String msg);

        void onProgress(float progress);

        void onError(RenderBase renderer, int code, Exception e);

        void onComplete(RenderBase renderer);

        void onDestroy();

        void onRelease();
    }

    public interface Logger {
    }

    /**
     * Called on the GL thread after each frame; advances the frame time or ends the drawing.
     */
    public final class FrameCallback implements GlDrawer.FrameListener {
        /**
         * Gives GlDrawer access to the enclosing RenderBase.
         */
        RenderBase getRenderBase() {
            return RenderBase.this;
        }

        public void onDrawFrame() {
            synchronized (lock) {
                // When not running, nothing more is requested, so the frame loop simply stops.
                if (!running) {
                    return;
                }
            }
            if (!endOfStream) {
                // 0L - 33333L is -33333, so drawing continues only while frameTimeUs is below
                // -33333 µs or while finishing is set. For example, -100000 continues, but 0 with
                // finishing false ends the loop.
                if (frameTimeUs < 0L - 33333L || finishing) {
                    Handler recorderHandler = surfaceRecorder.handler;
                    // Each continued frame sends message 0 with false to the recorder; the final
                    // one below carries true.
                    recorderHandler.sendMessage(recorderHandler.obtainMessage(0, Boolean.FALSE));
                    // every third frame advances by the late step
                    long step = ++frameCounter % 3 == 0 ? frameStepLate : frameStep;
                    // With frameCounter at 0, the next three frames add frameStep, frameStep, then
                    // frameStepLate.
                    frameTimeUs += step;
                    renderNextFrame();
                    return;
                }
            }
            Log.d("RenderBase", "onDrawFrame Ended: frametime:" + frameTimeUs);
            GlDrawer drawer = glDrawer;
            Log.d("GLDrawer", "stopRequest: ");
            // Code 5 makes the GL thread destroy EGL and quit.
            drawer.drawHandler.sendEmptyMessage(5);
            Handler recorderHandler = surfaceRecorder.handler;
            recorderHandler.sendMessage(recorderHandler.obtainMessage(0, Boolean.TRUE));
        }
    }

    public final ArrayDeque<Runnable> pendingTasks = new ArrayDeque<>();
    /**
     * The single callback instance for GlDrawer to call after each frame.
     */
    public final FrameCallback frameListener = new FrameCallback();


    /**
     * Finishes only once a stop was requested, the muxer was started, and either video is done or
     * there is no audio. For example, stopRequested true, hasAudio false and muxerStarted true
     * finishes even while videoDone is false.
     */
    public final void finishIfReady() {
        if (stopRequested && (videoDone || !hasAudio) && muxerStarted) {
            synchronized (lock) {
                running = false;
            }
            releaseMuxer();
            // On Android Q and later, clearing IS_PENDING makes the MediaStore entry created in
            // configureMuxer visible.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                resolver.update(outputUri, values, null, null);
            } else {
                MediaUtils.scanMediaFile(context, null);
            }
            // Code 2 reaches every listener's onComplete.
            eventHandler.obtainMessage(2).sendToTarget();
        }
    }

    public abstract void renderNextFrame();



    public abstract void releaseResources();


    /**
     * Empty listener assigned to the SurfaceRecorder in initialize.
     */
    public final SurfaceRecorder.SurfaceRecorderListener mixerCallback = new SurfaceRecorder.SurfaceRecorderListener() {
    };
    // === GL LOOP ===
    public abstract void onGlReady();


    public abstract void drawFrame(long timeUs);

    public RenderBase() {
        Log.d("RenderBase", "RenderBase cons");
    }

    public abstract void setupRenderer();

    // ========================================================================
    // Muxer Management
    // ========================================================================

    /**
     * Configure the MediaMuxer for output.
     */
    public final void configureMuxer() throws IOException {
        // On Q and later, inserts a MediaStore video row and has the muxer write through a file
        // descriptor opened on it in write mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            Uri collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, (String) null);
            // Keeps the entry hidden until finishIfReady sets IS_PENDING back to 0.
            contentValues.put(MediaStore.Video.Media.IS_PENDING, 1);
            contentValues.put(MediaStore.Video.Media.MIME_TYPE, "video/avc");
            contentValues.put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/raindrop/");
            outputUri = resolver.insert(collection, contentValues);
            ParcelFileDescriptor pfd = resolver.openFileDescriptor(outputUri, "w");
            Log.d("RenderBase", "configureMuxer: " + outputUri);
            muxer = new MediaMuxer(pfd.getFileDescriptor(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } else {
            muxer = new MediaMuxer((String) null, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        }
        // Portrait output is marked to play rotated by 90 degrees.
        if (portrait) muxer.setOrientationHint(90);
    }

    /**
     * Initialize the controller and read the encoder's largest supported dimensions.
     */
    public void initialize(Context context) throws IOException {
        Log.d("RenderBase", "RenderBase: NEW RENDERBASE");
        this.context = context;
        // Initialize event dispatcher
        eventHandler = new RenderDispatcher(this);
        surfaceRecorder = new SurfaceRecorder();
        surfaceRecorder.listener = mixerCallback;
        // The encoder is created only to query its capabilities and is released right after.
        MediaCodec encoder = MediaCodec.createEncoderByType("video/avc");
        MediaCodecInfo info = encoder.getCodecInfo();
        MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType("video/avc");
        Log.d("RenderBase", "MIME TYPE: " + capabilities.getMimeType());
        // heightRange holds the supported widths and widthRange the supported heights; the
        // assignments below match them, so videoWidth gets the largest width.
        Range<Integer> heightRange = capabilities.getVideoCapabilities().getSupportedWidths();
        Range<Integer> widthRange = capabilities.getVideoCapabilities().getSupportedHeights();
        Log.d("RenderBase", "Dims Low:" + heightRange.getLower() + "x" + widthRange.getLower() + " Hight:" + heightRange.getUpper() + "x" + widthRange.getUpper());
        encoder.release();
        videoHeight=widthRange.getUpper();
        videoWidth=heightRange.getUpper();
        // Runs last so the subclass sees the context, dispatcher and recorder already set.
        setupRenderer();
    }

    /**
     * Called by encoder threads when their MediaFormat is ready.
     */
    public final int addTrack(int track, MediaFormat format) {
        synchronized (lock) {
            // Returns -1 once recording has stopped, without touching the muxer.
            if (!running) return -1;
        }
        synchronized (this) {
            int trackIndex;
            if (track == 0) {
                trackIndex = muxer.addTrack(format);
                videoTrackReady = true;
                notifyAll();
                while (!audioTrackReady && hasAudio) {
                    try {
                        kg.f("RenderBase", "VidReady!");
                        // An interrupt is printed and the loop waits again, so only the flags end
                        // the wait.
                        wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                trackIndex = muxer.addTrack(format);
                audioTrackReady = true;
                notifyAll();
                while (!videoTrackReady && running) {
                    try {
                        kg.f("RenderBase", "AudioReady!");
                        wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The muxer is started once, by whichever thread gets here first after the tracks are
            // added.
            if (!muxerStarted && running) {
                kg.f("RenderBase", track + "MUXERStrt");
                muxer.start();
                muxerStarted = true;
            }
            return trackIndex;
        }
    }

    /**
     * Release the muxer and final cleanup.
     */
    public final void releaseMuxer() {
        kg.f("RenderBase", "MuxerRls");
        // A second call finds muxer null and does nothing.
        if (muxer != null) {
            try {
                muxerStarted = false;
                muxer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            muxer = null;
        }
    }

    /**
     * When already running, it reports code 6 through the dispatcher and returns; otherwise it
     * throws.
     */
    public final void startRecording() throws Exception {
        synchronized (lock) {
            if (running) {
                eventHandler.obtainMessage(6, 0, 0, "RenderBase already Running!").sendToTarget();
                return;
            }
        }
        throw new Exception("No file Name or path");
    }

    public abstract void startCapture();

    /**
     * Clears the flags, wakes addTrack waiters, posts release to the GL drawer (5) and the
     * recorder (1), then stops capture and releases the muxer. The instance monitor is taken
     * inside lock, while addTrack never holds both at once.
     */
    public void stopRecording() {
        kg.f("RenderBase", "StpCall");
        muxerStarted = false;
        synchronized (lock) {
            running = false;
            hasAudio = false;
            // Wakes an encoder thread waiting in addTrack, so it sees the cleared flags and
            // returns.
            synchronized (this) {
                notifyAll();
            }
            if (glDrawer != null) {
                Log.d("GLDrawer", "stopRequest: ");
                glDrawer.drawHandler.sendEmptyMessage(5);
            }
            if (surfaceRecorder != null) {
                Log.d("SurfaceRecorder", "release call");
                surfaceRecorder.handler.sendEmptyMessage(1);
            }
            stopCapture();
            releaseMuxer();
        }
    }

    public abstract void stopCapture();


}
