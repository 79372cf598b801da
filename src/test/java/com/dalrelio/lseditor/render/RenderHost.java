/*
 * Connects the render's encoder, EGL, muxer and MediaStore calls through shared static state.
 * HostCodec records the codec that creates an input surface as videoEncoder and queues every input
 * index that codec's input-available events hand out. HostEGLExt stores the frame time, and each
 * EGL swap calls swapFrame, which takes a free index and queues a small frame, or at end of input
 * an empty end-of-stream buffer, at that time. MediaStoreHost.openFile records the file it opens,
 * and HostMuxer.nativeSetup writes the samples to that file. install resets this state and must
 * run before a render starts.
 */
package com.dalrelio.lseditor.render;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.EGL14;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.Surface;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaMuxer;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The host device's parts of a render that Robolectric lacks, played here for the tests: the AVC
 * encoder's capabilities and its input Surface (each EGL swap hands the encoder one frame stamped with
 * the presentation time set for it; end of stream ends its output), a muxer writing through the
 * descriptor it is handed, and MediaStore's video table (rows with files under external storage).
 * The encoders themselves are Robolectric's pass-through codecs.
 */
public final class RenderHost {
    /**
     * Set by createInputSurface and cleared by install. swapFrame drops a frame whose encoder has
     * been replaced in the meantime.
     */
    static volatile MediaCodec videoEncoder;
    /**
     * Nanoseconds set by eglPresentationTimeANDROID and turned into microseconds at each swap:
     * 33_333_333 ns gives 33_333 µs.
     */
    static volatile long presentationNs;
    /**
     * Set by openFile and read by nativeSetup, so the output must be opened before the muxer is
     * set up.
     */
    static volatile File lastOpened;
    /**
     * Filled on the main looper by postEventFromNative and drained by swapFrame on the rendering
     * thread; the blocking poll lets a swap wait for a free input.
     */
    static final LinkedBlockingQueue<Integer> freeInputs = new LinkedBlockingQueue<>();

    /** Installs MediaStore's provider; call in the test before the render starts. */
    public static void install() {
        // Android creates the providers: MediaStore, and Picasso's from the manifest (promo ads)
        com.lorvalor.partialblur.MainScreenTest.installPicasso();
        Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
        // Rows from the previous test are dropped; nextId is not reset, so new ids keep counting
        // upward.
        MediaStoreHost.rows.clear();
        // the device's AAC encoder takes the mixer's 16 KB input buffers (KEY_MAX_INPUT_SIZE)
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC,
                new ShadowMediaCodec.CodecConfig(16384, 16384, (in, out) -> out.put(in)));
        videoEncoder = null;
        freeInputs.clear();
    }

    /**
     * Runs on the thread that swaps or signals end of input. Flags 0 queue the 8-byte frame; other
     * flags, such as end of stream, queue an empty buffer.
     */
    static void swapFrame(long ptsUs, int flags) {
        MediaCodec codec = videoEncoder;
        if (codec == null) return;
        try {
            // a frame finds no free input once the encoder is gone (a cancelled render): it is dropped
            Integer index = freeInputs.poll(1, java.util.concurrent.TimeUnit.SECONDS);
            // Nothing is queued if the wait timed out or another encoder took over meanwhile.
            if (index == null || codec != videoEncoder) return;
            // the buffer is the surface's once the codec's input-available event is handled (main looper)
            ByteBuffer buffer = codec.getInputBuffer(index);
            // Retries every 2 ms, at most 500 times (about 1 s), and only while this codec is
            // still the encoder.
            for (int i = 0; buffer == null && i < 500 && codec == videoEncoder; i++) {
                Thread.sleep(2);
                buffer = codec.getInputBuffer(index);
            }
            if (buffer == null) return;
            int size = 0;
            // Only plain frames carry bytes. An end-of-stream buffer has size 0, so HostMuxer's
            // size > 0 count leaves it out.
            if (flags == 0) {
                buffer.put(new byte[] {0, 0, 0, 1, 0x65, 1, 2, 3});
                size = 8;
            }
            codec.queueInputBuffer(index, 0, size, ptsUs, flags);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can see it.
            Thread.currentThread().interrupt();
        }
    }

    @Implements(MediaCodec.class)
    public static class HostCodec extends ShadowMediaCodec {
        @RealObject MediaCodec codec;

        @Implementation
        protected Surface createInputSurface() {
            // Any codec that creates an input surface becomes the video encoder that frames and
            // end of stream are sent to.
            videoEncoder = codec;
            return new Surface();
        }

        @Implementation
        protected void signalEndOfInputStream() {
            // The end of stream is stamped with the last frame time that was set.
            swapFrame(presentationNs / 1000, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }

        @Implementation
        protected MediaCodecInfo getCodecInfo() {
            // Every codec shadowed here reports one AVC encoder with surface input and a 1920x1080
            // format.
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080);
            return MediaCodecInfoBuilder.newBuilder().setName("host.avc.encoder").setIsEncoder(true)
                    .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                            .setMediaFormat(format).setIsEncoder(true)
                            .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface})
                            .build())
                    .build();
        }

        /** The surface feeds the video encoder's input buffers: those the codec hands out at its start, and each it hands out again. */
        @Implementation
        protected void native_start() {
            // A restart hands out its buffers again, so indexes left from the encoder's earlier
            // start are dropped.
            if (codec == videoEncoder) freeInputs.clear();
            super.native_start();
        }

        @Implementation
        protected void postEventFromNative(int what, int arg1, int arg2, Object obj) {
            // 1, 1: the codec's input-available callback event
            if (codec == videoEncoder && what == 1 && arg1 == 1) freeInputs.add(arg2);
            // The @Direct call runs the real MediaCodec method rather than this override, so the
            // event still reaches the codec's callback without recursion.
            reflector(CodecReflector.class, codec).postEventFromNative(what, arg1, arg2, obj);
        }
    }

    @ForType(MediaCodec.class)
    interface CodecReflector {
        @Direct
        void postEventFromNative(int what, int arg1, int arg2, Object obj);
    }

    @Implements(EGL14.class)
    public static class HostEGL14 extends ShadowEGL14 {
        @Implementation
        protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
            // Each swap delivers exactly one frame at the last time set and always reports
            // success.
            swapFrame(presentationNs / 1000, 0);
            return true;
        }
    }

    @Implements(EGLExt.class)
    public static class HostEGLExt {
        @Implementation
        protected static boolean eglPresentationTimeANDROID(EGLDisplay display, EGLSurface surface, long ns) {
            presentationNs = ns;
            return true;
        }
    }

    /** Writes the samples through the descriptor MediaStore opened. */
    @Implements(MediaMuxer.class)
    public static class HostMuxer extends ShadowMediaMuxer {
        /**
         * Output streams, keyed by the handles nativeSetup returns.
         */
        static final Map<Long, FileOutputStream> streams = new HashMap<>();
        static final AtomicInteger tracks = new AtomicInteger();
        /** The video track's number and the samples written to it. */
        static volatile int videoTrack = -1;
        static final AtomicInteger videoSamples = new AtomicInteger();
        /**
         * Handles start at 1 and are never reused.
         */
        static long next = 1;

        @Implementation
        protected static synchronized long nativeSetup(FileDescriptor fd, int format) throws IOException {
            // The stream opens the last file MediaStore opened, not the descriptor passed in, and
            // opening it empties the file.
            streams.put(next, new FileOutputStream(lastOpened));
            // Track numbers and the sample count restart for each muxer, so after a second render
            // they describe that render only.
            tracks.set(0);
            videoSamples.set(0);
            return next++;
        }

        @Implementation
        protected static int nativeAddTrack(long muxer, String[] keys, Object[] values) {
            int track = tracks.getAndIncrement();
            // The track whose format values include the AVC mime type becomes the video track.
            if (java.util.Arrays.asList(values).contains(MediaFormat.MIMETYPE_VIDEO_AVC)) videoTrack = track;
            return track;
        }

        @Implementation
        protected static void nativeWriteSampleData(long muxer, int track, ByteBuffer buffer, int offset,
                int size, long ptsUs, int flags) {
            if (track == videoTrack && size > 0) videoSamples.incrementAndGet();
            byte[] bytes = new byte[size];
            // Copies size bytes starting at offset and moves the buffer's position.
            buffer.position(offset);
            buffer.get(bytes);
            try {
                streams.get(muxer).write(bytes);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        @Implementation
        protected static void nativeStop(long muxer) {
            try {
                // Removing the stream closes the file and frees its handle entry.
                streams.remove(muxer).close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** MediaStore's video table: RELATIVE_PATH + DISPLAY_NAME under external storage. */
    public static class MediaStoreHost extends ContentProvider {
        /**
         * Rows by id: EditorProjects puts the clip at 7, and insert hands out ids from nextId.
         */
        static final Map<Long, ContentValues> rows = new HashMap<>();
        static long nextId = 100;

        /** The row a content://media/.../<id> URI names; other URIs (e.g. thumbnails) name none. */
        public static ContentValues row(Uri uri) {
            String id = uri.getLastPathSegment();
            // Only a last segment made of digits names a row.
            return id != null && id.matches("\\d+") ? rows.get(Long.parseLong(id)) : null;
        }

        public static File file(Uri uri) {
            ContentValues row = row(uri);
            if (row == null) return null;
            // RELATIVE_PATH and DISPLAY_NAME are joined with no separator, so the relative path
            // must end with one for the name to fall inside it.
            return new File(Environment.getExternalStorageDirectory(),
                    row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) + row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        }

        @Override public boolean onCreate() { return true; }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = nextId++;
            // The values are copied, so later changes the caller makes to its own values do not
            // reach the row.
            rows.put(id, new ContentValues(values));
            Uri row = ContentUris.withAppendedId(uri, id);
            // Creating the directories lets openFile's createNewFile succeed.
            file(row).getParentFile().mkdirs();
            return row;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            ContentValues row = row(uri);
            if (row == null) return 0;
            // Merges the changes into the row, for example is_pending set to 0 when the output is
            // published.
            row.putAll(values);
            return 1;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            File file = file(uri);
            if (file == null) return 0;
            // The row goes together with the file, and the call returns 1 even if the file did not
            // exist.
            file.delete();
            rows.remove(ContentUris.parseId(uri));
            return 1;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File file = file(uri);
            try {
                // createNewFile leaves an existing file as it is.
                file.createNewFile();
            } catch (IOException e) {
                throw new FileNotFoundException(e.getMessage());
            }
            // The muxer writes to this file.
            lastOpened = file;
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has exactly the requested columns: one row for a known id, with null for
            // columns the row lacks, and no rows otherwise.
            MatrixCursor cursor = new MatrixCursor(projection);
            ContentValues row = row(uri);
            if (row != null) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
                cursor.addRow(values);
            }
            return cursor;
        }

        /**
         * Every URI reports video/mp4.
         */
        @Override public String getType(Uri uri) { return "video/mp4"; }
    }
}
