/*
 * Wraps a native video decoder whose handle is a long pointer returned by init. prepare sets
 * speed, trim range and listener on that handle, then opens the video through MediaStore and
 * passes the descriptor to prepareFdNat. A PlayerHandler on the player's own HandlerThread turns
 * SEEK_TO, PLAY, RENDER, UNCONFIGURE and DESTROY messages into native calls, so those calls run
 * one at a time on that thread. seekTo runs on the caller's thread: it filters repeated targets,
 * clears the queue and stops the native player before queuing SEEK_TO. lastSeekTarget and flags
 * record the most recent seek.
 */
package com.lorvalor.media.players;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Surface;

import com.lorvalor.media.objects.VideoObject;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class NativeVideoPlayer {

    static {
        // Runs once when the class is initialized, so the library is loaded before any native
        // method below can be called.
        System.loadLibrary("NativeCodec");
    }

    /**
     * Each message code maps to one native call on the player's current nativePlayerPtr. Because
     * the player is held only weakly, it can be collected while messages are still queued; those
     * messages are then dropped.
     */
    public static final class PlayerHandler extends Handler {
        private static final int SEEK_TO = 0;
        private static final int PLAY = 1;
        private static final int RENDER = 2;
        private static final int UNCONFIGURE = 3;
        private static final int DESTROY = 4;

        public final WeakReference<NativeVideoPlayer> playerRef;

        public PlayerHandler(NativeVideoPlayer player, Looper looper) {
            super(looper);
            this.playerRef = new WeakReference<>(player);
        }

        @Override
        public final void handleMessage(Message msg) {
            final NativeVideoPlayer player = playerRef.get();
            if (player == null)
                return;

            switch (msg.what) {
                case SEEK_TO:
                    // SEEK_TO and RENDER carry a boxed Long in obj. For example, seekTo(5000)
                    // autoboxes 5000 into the message, and this cast unboxes it.
                    long target = (long) msg.obj;
                    seekToNat(player.nativePlayerPtr, target);
                    break;
                case RENDER:
                    target = (long) msg.obj;
                    renderFrameNat(player.nativePlayerPtr, target);
                    break;
                case UNCONFIGURE:
                    unconfigureNat(player.nativePlayerPtr);
                    break;
                case PLAY:
                    playNat(player.nativePlayerPtr);
                    break;
                case DESTROY:
                    // Looper.quit discards any messages still queued behind DESTROY, so none of
                    // them reach the freed native player.
                    destroyPlayerNat(player.nativePlayerPtr);
                    // the player's last message: its thread ends here
                    getLooper().quit();
                    break;
            }
        }
    }


    /**
     * The default does nothing; subclasses override onSeekSkipped. seekTo calls it synchronously
     * on the caller's thread whenever a target repeats.
     */
    public static class SeekCallback {
        /**
         * Called when seek request was skipped
         *
         * @param player skipped player
         */
        public void onSeekSkipped(NativeVideoPlayer player) {
        }
    }

    public final PlayerHandler handler;
    public final SeekCallback seekCallback;
    public final Context context;
    public SurfaceTexture surfaceTexture;
    /**
     * 16 floats, the size of a 4x4 matrix.
     */
    public final float[] transformMatrix = new float[16];

    /**
     * Zero until prepare stores the value returned by init; every native call and handler message
     * passes this back.
     */
    public long nativePlayerPtr;
    /**
     * -1 means no seek has happened yet, so the first seekTo to any target other than -1 is never
     * skipped.
     */
    public long lastSeekTarget = -1;
    final static int STATE_IDLE = 1;
    /**
     * The two states are separate bits (1 and 2) that hasFlag tests with a mask.
     */
    final static int STATE_SEEKING = 2;

    /**
     * seekTo assigns STATE_SEEKING to this field, replacing the whole value rather than adding the
     * bit.
     */
    public int flags = STATE_IDLE;

    public final Object lock = new Object();

    /**
     * With flags = STATE_SEEKING (2), hasFlag(STATE_IDLE) returns false because 2 & 1 = 0, and
     * hasFlag(STATE_SEEKING) returns true.
     */
    public final boolean hasFlag(int f) {
        synchronized (lock) {
            return (flags & f) != 0;
        }
    }

    /**
     * Creates the native player for a video id and returns its address, which prepare stores in
     * nativePlayerPtr.
     */
    public static native long init(int videoId);

    public static native void seekToNat(long videoPlayerPtr, long targetTime);

    public static native void playNat(long videoPlayerPtr);

    public static native void renderFrameNat(long videoPlayerPtr, long renderTime);

    public static native void unconfigureNat(long videoPlayerPtr);

    public static native void destroyPlayerNat(long videoPlayerPtr);

    public static native void stopNat(long playerPtr, boolean clearQueue);

    public static native void setStartEndNat(long playerPtr, long start, long end);

    public static native void setSpeedNat(long playerPtr, float speed);

    public static native void setReleaseOnFinishNat(long playerPtr, boolean release);

    public static native long getCurrentTimeNat(long playerPtr);

    public static native void setSurfaceNat(long playerPtr, Surface surface);

    /**
     * prepare returns this int result as its own return value.
     */
    public static native int prepareFdNat(long playerPtr, FileDescriptor fd, long size);

    public static native void setListener(long playerPtr, NativeVideoPlayerListener l);

    /**
     * Empty listener handed to the native player
     */
    public final NoOpVideoListener listener = new NoOpVideoListener();

    /**
     * Creates a new player instance with context and seek callback
     *
     * @param ctx          activity context
     * @param seekCallback seek callback instance
     */
    public NativeVideoPlayer(Activity ctx, SeekCallback seekCallback) {
        this.context = ctx;
        this.seekCallback = seekCallback;

        // One looper thread per player, quit by DESTROY; everything sent through handler runs
        // there, not on the caller's thread.
        HandlerThread th = new HandlerThread("NativeThread");
        // getLooper returns null for a thread that was never started, so start must come first.
        th.start();
        handler = new PlayerHandler(this, th.getLooper());
    }

    /**
     * Prepares for playing of video object
     *
     * @param video video object
     */
    public final int prepare(VideoObject video) {
        // prepare has to run before seekTo or any queued message, because they all use
        // nativePlayerPtr.
        nativePlayerPtr = init(video.id);
        setSpeedNat(nativePlayerPtr, video.speed);
        long start = video.trimStart;
        long end = video.trimEnd;
        setStartEndNat(nativePlayerPtr, start, end);
        setListener(nativePlayerPtr, listener);

        int result;
        try {
            // The descriptor comes from the MediaStore row dataId, but the size comes from
            // video.path on disk; File.length returns 0 if that path does not exist.
            ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(
                    ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.dataId),
                    "r");
            FileDescriptor fd = pfd.getFileDescriptor();
            File filePath = new File(video.path);
            Log.d("NativeVideoPlayer", "onCreate: file exists:" + filePath.exists());
            long size = filePath.length();
            Log.d("NativeVideoPlayer", "onCreate: size:" + size);
            result = prepareFdNat(nativePlayerPtr, fd, size);
            // prepareFdNat is done with the descriptor
            pfd.close();
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException while opening makes prepare return 1 in place of the native result.
            result = 1;
        }
        return result;
    }

    /**
     * Seeks to target time
     * Asynchronous
     * SeekCallback is notified when the seek is skipped
     *
     * @param target target time
     */
    public final void seekTo(long target) {
        Log.d("NativeVideoPlayer", "seekTo: " + target);
        // Repeated targets are dropped: calling seekTo(5000) twice queues one SEEK_TO, and the
        // second call only triggers onSeekSkipped.
        if (lastSeekTarget == target) {
            //skip seek if target same
            Log.d("NativeVideoPlayer", "seekTo: target equals to last target!");
            seekCallback.onSeekSkipped(this);
        } else {
            lastSeekTarget = target;
            flags = STATE_SEEKING;
            // Clearing every pending message first means only the newest seek reaches the looper;
            // any queued PLAY or RENDER is discarded as well.
            handler.removeCallbacksAndMessages(null);

            // stopNat runs synchronously here with clearQueue true, before the SEEK_TO message is
            // queued.
            stopNat(nativePlayerPtr, true);
            handler.sendMessage(handler.obtainMessage(PlayerHandler.SEEK_TO, target));
        }
    }
}
