/*
 * Tests VideoToolsActivity as a caller starts it, with a VideoObject as Gson JSON under
 * "VideoObject". The main case inserts a 4 s MediaStore video, supplies a frame for thumbnails and
 * reports the preview surface by hand. It then trims with both thumbs, picks a 1:1 crop, plays and
 * completes, checking the returned trim and crop and that the player thread ends. Other cases
 * cover a missing file and a drag before the surface exists. start, surface, drag and openFds are
 * static so other tests can reuse them.
 */
package com.lorvalor.tools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;

import com.dalrelio.blurvideoeditor.R;
import com.google.gson.Gson;
import com.lorvalor.media.objects.VideoObject;
import com.lorvalor.media.players.NativeVideoPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/** T1: VideoToolsActivity started as a caller does, with "VideoObject" (and "maxTrim"). */
@RunWith(RobolectricTestRunner.class)
public class VideoToolsActivityTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Started as the README's example starts it: a 4 s 640x360 video, trimmed to its whole length. */
    static VideoToolsActivity start(long dataId, String path) {
        VideoObject video = new VideoObject(dataId, path);
        // All times are in microseconds: 4 s is 4_000_000, and the trim covers the whole length.
        video.duration = 4_000_000L;
        video.width = 640;
        video.height = 360;
        video.setTrimStartEnd(0, video.duration);
        video.speed = 1f;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoToolsActivity.class)
                .putExtra("VideoObject", new Gson().toJson(video));
        VideoToolsActivity tools = Robolectric.buildActivity(VideoToolsActivity.class, intent).setup().get();
        idle();
        return tools;
    }

    /** Thumbnail strip and waveform, trim with both thumbs, a 1:1 crop, play the range (the bar moves), Done. */
    @Test
    public void trimsCropsPlaysAndReturns() throws Exception {
        // a 4 s clip in MediaStore; its sound track is a WAV, which the audio stand-in reads
        Uri row = MediaRows.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4", "video/mp4", MediaRows.wav(4),
                MediaStore.Video.Media.DURATION, 4000, MediaStore.Video.Media.WIDTH, 640, MediaStore.Video.Media.HEIGHT, 360);
        // A frame at time 0 for this uri gives the thumbnail strip something to show.
        ShadowMediaMetadataRetriever.addFrame(RuntimeEnvironment.getApplication(), row, 0, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        VideoToolsActivity tools = start(ContentUris.parseId(row), MediaRows.path(row));
        // Nothing creates the preview surface in the test, so it is reported by hand before
        // playback.
        surface(tools);
        // the player has what it needs of the file: no descriptor on it stays open
        assertEquals(0, openFds(MediaRows.path(row)));
        idle();
        assertNotNull(tools.videoPlayer);
        assertNotNull(tools.audioPlayer);
        assertTrue(tools.waveformContainer.getChildCount() > 0);
        // Waits up to 50 × 20 ms = 1 s for thumbnails, idling each round so views posted to the
        // main thread get added.
        for (int i = 0; i < 50 && tools.thumbsView.getChildCount() == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(tools.thumbsView.getChildCount() > 0);

        // drag the end thumb to the middle of the timeline, then the start thumb to a quarter
        drag(tools, 1, tools.timelineWidth / 2f);
        drag(tools, 0, tools.timelineWidth / 4f);
        // A half and a quarter of the 4 s timeline are 2 s and 1 s, each checked to within one
        // pixel's worth of time (usPerPixel).
        assertEquals(1_000_000L, tools.trimStartUs, tools.usPerPixel);
        assertEquals(2_000_000L, tools.trimEndUs, tools.usPerPixel);

        tools.cropRatioButton.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // ratio_1 lives in the popup's content view, so it is found there.
        popup.getContentView().findViewById(R.id.ratio_1).performClick();
        assertEquals("1.0:1.0", tools.cropRatioText.getText().toString());

        float barStart = tools.playBar.getX();
        tools.playButton.performClick();
        assertTrue(tools.isPlaying);
        // Playback runs for 400 ms of wall time; idle() then applies the play-bar updates posted
        // to the main thread.
        Thread.sleep(400);
        idle();
        // The native player's clock must be past trimStartUs, showing playback advanced inside the
        // range.
        assertTrue(NativeVideoPlayer.getCurrentTimeNat(tools.videoPlayer.nativePlayerPtr) > tools.trimStartUs);
        assertTrue(tools.playBar.getX() > barStart);

        // The thread is captured before completing, because completing must stop the player's
        // looper thread. join then waits up to 2 s for it to end.
        Thread playerThread = tools.videoPlayer.handler.getLooper().getThread();
        shadowOf(tools).clickMenuItem(R.id.videotools_topbar_complete);
        playerThread.join(2000);
        assertFalse(playerThread.isAlive());
        assertEquals(Activity.RESULT_OK, shadowOf(tools).getResultCode());
        VideoObject result = new Gson().fromJson(shadowOf(tools).getResultIntent().getStringExtra("VideoObject"), VideoObject.class);
        // trimEnd stays at the dragged 2 s, within one pixel's worth.
        assertEquals(2_000_000L, result.trimEnd, tools.usPerPixel);
        // The uvs spans scaled by the surface size give the crop in pixels. A 1:1 crop makes them
        // equal within 2 px.
        float cropW = (result.uvs[6] - result.uvs[0]) * tools.surfaceWidth;
        float cropH = (result.uvs[3] - result.uvs[1]) * tools.surfaceHeight;
        assertEquals(cropW, cropH, 2f);
        assertTrue(tools.isFinishing());
    }

    /** The surface the preview container got is created (Android does this; the test stands in). */
    static void surface(VideoToolsActivity tools) {
        SurfaceView surface = (SurfaceView) tools.videoViewContainer.getChildAt(0);
        // Reports the surface at the activity's own surfaceWidth × surfaceHeight, so the crop
        // check scales by the same size.
        tools.surfaceCallback.surfaceChanged(surface.getHolder(), PixelFormat.RGBA_8888, tools.surfaceWidth, tools.surfaceHeight);
    }

    /** Descriptors this process holds open on the file. */
    static long openFds(String path) throws Exception {
        // toRealPath resolves links so the path can compare equal to the targets of the entries in
        // Linux's /proc/self/fd directory.
        Path file = Paths.get(path).toRealPath();
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    // Entries that close during the listing, or can't be read, count as not
                    // matching.
                    return Files.readSymbolicLink(fd).equals(file);
                } catch (Exception e) {
                    return false;
                }
            }).count();
        }
    }

    static void drag(VideoToolsActivity tools, int thumb, float x) {
        long t = SystemClock.uptimeMillis();
        // The thumbs use raw x, so the timeline's left margin is added to a position measured
        // along the timeline.
        float rawX = tools.leftMarginPx + x;
        // DOWN is at x 0; only the MOVE and UP carry the target position.
        tools.cropThumbs[thumb].dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 5, 0));
        tools.cropThumbs[thumb].dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, rawX, 5, 0));
        tools.cropThumbs[thumb].dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, rawX, 5, 0));
    }

    /** A video file that is gone: the screen says so and OK closes it. */
    @Test
    public void missingFileShowsDialog() {
        // start() idles the looper, so the missing-file dialog is already showing when it is
        // fetched.
        VideoToolsActivity tools = start(1L, new File(dir.getRoot(), "gone.mp4").getPath());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(tools.isFinishing());
    }

    /** A thumb dragged and back pressed before the preview's surface is ready: the trim stays, back closes. */
    @Test
    public void dragAndBackBeforeSurface() throws Exception {
        // The file exists but is empty, and no surface has been reported, so the drag must leave
        // trimEndUs at the full 4 s.
        VideoToolsActivity tools = start(1L, dir.newFile("clip.mp4").getPath());
        drag(tools, 1, 100f);
        assertEquals(4_000_000L, tools.trimEndUs);
        tools.onBackPressed();
        assertTrue(tools.isFinishing());
    }

    /** A video file that is gone, its dialog cancelled: back closes the screen. */
    @Test
    public void missingFileBackCloses() {
        VideoToolsActivity tools = start(1L, new File(dir.getRoot(), "gone.mp4").getPath());
        // cancel() dismisses the dialog without pressing its positive button, so the screen stays
        // open until back is pressed.
        ShadowDialog.getLatestDialog().cancel();
        tools.onBackPressed();
        assertTrue(tools.isFinishing());
    }
}
