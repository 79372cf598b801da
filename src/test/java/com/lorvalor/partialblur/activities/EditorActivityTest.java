/*
 * Tests EditorActivity as the main screen opens it: with a picked video in the "VideoObject" JSON
 * extra, or with none, which restores the draft under "editorPref"/"editorProject1". Before each
 * test a 640x360 video with _ID 7 is registered with the metadata retriever: 2000 ms long at a
 * bitrate of 1000000. open() builds the activity, runs setup and idles the looper. surface() calls
 * the GL view's renderer callbacks by hand, since no GL thread runs. Project times are in
 * microseconds, so the 2000 ms clip appears as 2_000_000 in the project, the timeline and the
 * render extra.
 */
package com.lorvalor.partialblur.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalrelio.blurvideoeditor.R;
import com.google.gson.Gson;
import com.lorvalor.media.objects.VideoObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import app.editor.tools.EditorToolsTest;
import app.playback.PlaybackState;
import app.timeline.LayerView;
import app.timeline.Timeline;
import app.timeline.TimelineObjectView;
import com.dalrelio.lseditor.ui.ExtendedScrollView;
import com.lorvalor.partialblur.editor.PrivacyEdit;
import editor.core.AdvancedEditorHost;
import app.render2.EditorGlView;

/** The editor screen as the main screen starts it: a picked video ("VideoObject") or the saved draft. */
@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {
    /**
     * This _ID is both where the metadata is registered and the id placed in VideoObject, so the
     * editor's reads find it.
     */
    static final long ID = 7;
    Context app;

    @Before
    public void video() {
        app = RuntimeEnvironment.getApplication();
        addVideo(ID, "2000", "1000000");
    }

    /** A 640x360 MediaStore video (its _ID) as the device's retriever reads it (no rotation: 0). */
    public static void addVideo(long id, String durationMs, String bitrate) {
        // The source is the MediaStore URI with the id appended; the editor has to read the same
        // URI for this metadata to apply.
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_BITRATE, bitrate);
    }

    ActivityController<EditorActivity> open(boolean picked) {
        Intent intent = new Intent(app, EditorActivity.class);
        // Without this extra, the editor restores the draft instead of starting a new project.
        if (picked) intent.putExtra("VideoObject", new Gson().toJson(new VideoObject(ID, "/sdcard/clip.mp4")));
        ActivityController<EditorActivity> controller = Robolectric.buildActivity(EditorActivity.class, intent).setup();
        // Idling finishes the work posted during setup before tests look at the editor.
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    SharedPreferences drafts() {
        return app.getSharedPreferences("editorPref", Context.MODE_PRIVATE);
    }

    /** Plays the GL thread's part: Android calls the renderer when the surface exists and for each frame. */
    public static EditorGlView surface(EditorActivity activity) {
        EditorGlView view = activity.editor.getGlView();
        // The surface is sized from the view's layout params, so the renderer gets the fitted
        // preview size.
        view.onSurfaceCreated(null, null);
        view.onSurfaceChanged(null, view.getLayoutParams().width, view.getLayoutParams().height);
        // Exactly one frame is drawn, which e3 counts.
        view.onDrawFrame(null);
        return view;
    }

    @Test
    public void e1_opensPickedVideoAsNewProject() {
        EditorActivity activity = open(true).get();
        assertFalse(activity.isFinishing());
        // The 2000 ms clip gives 2_000_000 µs.
        assertEquals(2_000_000L, activity.editor.getProject().getTotalTime());
        assertEquals(640, activity.editor.getProject().getCanvasWidth());
        assertEquals(2_000_000L, activity.timeline.getLimitTime());
        assertNotNull(activity.timeline.getLayerManager().getLayers().get(0));
        // Opening a picked video saves the new project as a draft straight away.
        assertTrue(drafts().getString("editorProject1", "").contains("VideoEdit"));
    }

    @Test
    public void e2_restoresSavedDraft() {
        ActivityController<EditorActivity> first = open(true);
        // This adds a PrivacyEdit from 0 to 1_000_000 µs on layer 1, the layer checked after the
        // restore.
        AdvancedEditorHost.Defaults.INSTANCE.openWithDefaults(first.get().editor, PrivacyEdit.class, 0L, 1_000_000L, 1, true);
        // The first activity is torn down fully before the second opens without VideoObject and
        // reads the draft it left.
        first.pause().stop().destroy();
        EditorActivity activity = open(false).get();
        assertFalse(activity.isFinishing());
        assertEquals(2_000_000L, activity.editor.videoEdit.getDuration());
        // the blur layer's item is back on its timeline layer
        assertEquals(1, activity.timeline.getLayerManager().getLayer(1).lineviews.size());
    }

    /** The first layer packs its items: each starts where the one before ends. */
    @Test
    public void e2_firstLayerPacksItemsEndToEnd() {
        EditorActivity activity = open(true).get();
        AdvancedEditorHost.Defaults.INSTANCE.openWithDefaults(activity.editor, PrivacyEdit.class, 0L, 1_000_000L, 0, true);
        // Both items are requested at time 0 on layer 0, 1 s and 0.5 s long, so they overlap until
        // packed.
        AdvancedEditorHost.Defaults.INSTANCE.openWithDefaults(activity.editor, PrivacyEdit.class, 0L, 500_000L, 0, true);
        LayerView layer = activity.timeline.getLayerManager().getLayer(0);
        layer.packViews();
        TimelineObjectView first = layer.getSortedViews().get(0), second = layer.getSortedViews().get(1);
        assertEquals(first.getEndTime(), second.getStartTime());
        // x is start time divided by Timeline.timePerPixel, within 1 px of rounding.
        assertEquals(second.getStartTime() / Timeline.timePerPixel, second.getX(), 1);
        // The layer is 1_000_000 + 500_000 = 1_500_000 µs long.
        assertEquals(first.getLength() + second.getLength(), layer.getLayerLength());
    }

    @Test
    public void e1_missingVideoShowsErrorPopupAndClearsDraft() {
        DataSource missing = DataSource.toDataSource(app, ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 8));
        // Reading id 8 throws, so the error popup is shown.
        ShadowMediaMetadataRetriever.addException(missing, new IllegalArgumentException("gone"));
        Intent intent = new Intent(app, EditorActivity.class)
                .putExtra("VideoObject", new Gson().toJson(new VideoObject(8, "/sdcard/gone.mp4")));
        // No idle is run before the check, so the popup appears during setup itself.
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        // Confirming the popup finishes the editor and removes the draft.
        assertFalse(drafts().contains("editorProject1"));
    }

    @Test
    public void e3_glPreviewIsCreatedSizedAndDrawn() {
        EditorActivity activity = open(true).get();
        EditorGlView view = activity.editor.getGlView();
        assertSame(view, activity.videoCont.getChildAt(0));
        // 640x360 fitted into the container keeps its ratio
        assertEquals(view.getLayoutParams().width * 360 / 640, view.getLayoutParams().height, 1);
        int[] frames = {0};
        // The counter is a one-element array so the lambda can change it.
        activity.editor.getFrameCallbacks().add(() -> frames[0]++);
        surface(activity);
        assertTrue(activity.editor.getRenderer().isInited());
        assertEquals(1, frames[0]);
    }

    @Test
    public void e4_playPauseSeekStartAndScrub() throws Exception {
        EditorActivity activity = open(true).get();
        surface(activity);
        activity.playButton.performClick();
        // Playback runs on real time. This polls up to 30 times at 50 ms, 1.5 s in all, until the
        // position passes 100_000 µs (0.1 s).
        for (int i = 0; i < 30 && activity.editor.getFrameTimer().getPosition() <= 100_000L; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(PlaybackState.PLAYING, activity.editor.getState());
        assertEquals(R.drawable.ic_anim_playtopause, shadowOf(activity.playButton.getDrawable()).getCreatedFromResId());
        long played = activity.editor.getFrameTimer().getPosition();
        assertTrue("time moves: " + played, played > 100_000L);
        activity.playButton.performClick();
        idle();
        // A second click pauses, and the state returns to READY.
        assertEquals(PlaybackState.READY, activity.editor.getState());
        assertEquals(R.drawable.ic_anim_pausetoplay, shadowOf(activity.playButton.getDrawable()).getCreatedFromResId());

        activity.seekStartButton.performClick();
        idle();
        assertEquals(0L, activity.editor.getFrameTimer().getPosition());
        TextView time = activity.findViewById(R.id.projecttime_timetext);
        // Position 0 shows as 00:00.00.
        assertEquals("00:00.00", time.getText().toString());

        // Seeking 1_500_000 µs (1.5 s) updates the position without idling.
        activity.timeline.timelineHandler.onSeek(1_500_000L);
        assertEquals(1_500_000L, activity.editor.getFrameTimer().getPosition());

        // a drag on the timeline whose seeks fall in the seek throttle; a frame passes, then the countdown thread ends
        // the scroll: the editor reaches the shown time
        ExtendedScrollView scroll = activity.timeline.getScrollView();
        // The drag goes down at x 200, then moves to 150 and 140.
        EditorToolsTest.touch(scroll, MotionEvent.ACTION_DOWN, 200, 10);
        EditorToolsTest.touch(scroll, MotionEvent.ACTION_MOVE, 150, 10);
        EditorToolsTest.touch(scroll, MotionEvent.ACTION_MOVE, 140, 10);
        // The thread is taken after the moves so join() waits for it to end the scroll. The idle
        // before the join lets a frame pass, and the idle after applies what the thread posted.
        Thread countdown = scroll.getCountdownThread();
        idle();
        countdown.join();
        idle();
        assertEquals(activity.timeline.getTimeView().getCurrentTime(), activity.editor.getFrameTimer().getPosition());
    }

    @Test
    public void e11_backShowsExitDialog_saveDiscardCancel() {
        EditorActivity activity = open(true).get();
        activity.getOnBackPressedDispatcher().onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button cancels, and the editor stays open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.editor_menu_exitbut).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertTrue(drafts().contains("editorProject1"));

        EditorActivity again = open(false).get();
        again.getOnBackPressedDispatcher().onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(again.isFinishing());
        assertFalse(drafts().contains("editorProject1"));
    }

    @Test
    public void e12_tutorialButtonShowsTutorialAndItsVideo() {
        EditorActivity activity = open(true).get();
        // done_tut is set first; the tutorial button removes it, so the tutorial shows again.
        app.getSharedPreferences("TUT", Context.MODE_PRIVATE).edit().putBoolean("done_tut", true).commit();
        activity.findViewById(R.id.tut_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(app.getSharedPreferences("TUT", Context.MODE_PRIVATE).contains("done_tut"));
        // The video button inside the tutorial dialog opens an ACTION_VIEW intent.
        dialog.findViewById(R.id.video_tut_button).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void e14_doneOpensRenderWithTheProject() {
        EditorActivity activity = open(true).get();
        activity.findViewById(R.id.editor_menu_ok).performClick();
        Intent render = shadowOf(activity).getNextStartedActivity();
        assertEquals(RenderActivity.class.getName(), render.getComponent().getClassName());
        // The project goes to RenderActivity as JSON in "EditorProject", with totalTime in
        // microseconds.
        assertTrue(render.getStringExtra("EditorProject").contains("\"totalTime\":2000000"));
    }
}
