/*
 * Robolectric tests of the export screen, run against the device parts that RenderHost's shadows
 * supply. setUp installs the MediaStore provider and resets billing. openProject builds a project
 * through EditorProjects and opens RenderActivity, which binds to one RenderService kept for the
 * whole test. startRender grants notifications, presses continue and hands the service the start
 * intent the activity fired. The encoding runs on other threads, so waitFor polls while draining
 * the main looper. shown reads whichever fragment currently fills frame_layout, and the tests
 * check the screen flow through it.
 */
package com.dalrelio.lseditor.render;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalrelio.blurvideoeditor.R;
import com.lorvalor.partialblur.activities.RenderActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;

import app.ShareFragment;
import app.editor.tasks.EditObject2;
import com.dalrelio.lseditor.components.ComponentBase;
import com.lorvalor.partialblur.components.VideoPlayer;
import app.callback.BillingManagerTest;
import billingapi.BillingConnection;
import app.videosettings.RenderSettingsFragment;
import ui.dialog.UpgradeDialog;
import ui.render.RenderProgressFragment;

/** R1-R7: the export screen started as the editor's done button starts it, with "EditorProject". */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RenderHost.HostCodec.class, RenderHost.HostEGL14.class, RenderHost.HostEGLExt.class, RenderHost.HostMuxer.class})
public class RenderActivityTest {
    // Each test gets fresh clip files, removed after it ends.
    @Rule public TemporaryFolder dir = new TemporaryFolder();

    Application app;
    // Created by the first open and reused by later opens in the same test, so a reopened activity
    // binds to the service that ran the render.
    RenderService<?> service;
    ActivityController<RenderActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Must come before the project is built: install clears the MediaStore rows that
        // withShapeLayer fills, and it clears the encoder and its free inputs.
        RenderHost.install();
        // no store unless a test puts one in place (the billing state is static)
        BillingManagerTest.reset();
    }

    // Runs everything posted to the main looper, where codec callbacks and fragment changes are
    // delivered.
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system's part: the bound service (one per test, as Android keeps one alive). */
    RenderActivity open(Intent intent) {
        if (service == null) {
            // Only created here; it is started later, when startRender passes it the activity's
            // start intent.
            service = Robolectric.buildService(RenderService.class).create().get();
            IBinder binder = service.onBind(new Intent(app, RenderService.class));
            // Binding to RenderService now connects to this instance instead of building another.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RenderService.class), binder);
        }
        // setup() carries the activity through create, start and resume, and the idle then
        // delivers posted work such as the service connection.
        controller = Robolectric.buildActivity(RenderActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    RenderActivity openProject() throws Exception {
        String project = EditorProjects.withShapeLayer(dir.newFile("clip.mp4"));
        RenderActivity activity = open(new Intent(app, RenderActivity.class).putExtra("EditorProject", project));
        // suizi is not yet set when setup returns, so the project is ready only once waitFor sees
        // it non-null.
        waitFor(() -> activity.suizi != null);
        return activity;
    }

    Fragment shown(RenderActivity activity) {
        idle();
        // frame_layout holds the current step's fragment: settings, progress or share.
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    /** Continue on the settings, then the system runs the started foreground service. */
    void startRender(RenderActivity activity) {
        // Granted before continue, since the render posts a progress notification that
        // rendersPublishesAndShares checks.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        activity.findViewById(R.id.cont_button).performClick();
        // Robolectric only records started services. The loop skips any whose "state" extra is not
        // 1 (a missing extra reads as 0) and ends with null if none is left, which the assert
        // rejects.
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && started.getIntExtra("state", 0) != 1) started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        // Delivers the start as the system would, with no flags and start id 1.
        service.onStartCommand(started, 0, 1);
        idle();
    }

    // Polls at most 1500 times with 10 ms sleeps, about 15 s, and idles the main looper each pass.
    // The final assert turns a timeout into a failure.
    void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** R1: resolutions, a size estimate and a bitrate from the start; continue sets the output. */
    @Test
    public void settingsContinueSetsOutput() throws Exception {
        RenderActivity activity = openProject();
        RenderSettingsFragment settings = (RenderSettingsFragment) shown(activity);
        assertTrue(((Spinner) activity.findViewById(R.id.spinner)).getCount() > 0);
        assertTrue(((TextView) activity.findViewById(R.id.filesize_text)).getText().toString().endsWith("MB"));
        // The bitrate is computed before continue is pressed, straight from the default settings.
        assertTrue(settings.targetBitrate > 0);
        startRender(activity);
        assertEquals(settings.targetBitrate, activity.renderManager.getBitRate());
        // The output width must be even.
        assertEquals(0, activity.renderManager.getWidth() % 2);
        // The chosen resolution is the output's shorter side: a 360 choice for a landscape output
        // gives height 360.
        assertEquals(settings.selectedResolution, Math.min(activity.renderManager.getWidth(), activity.renderManager.getHeight()));
        // Ends the render so its threads do not outlive the test.
        activity.renderManager.stop();
        idle();
    }

    /** R2: the watermark can't be switched off unpaid; buy -> unpaid store answer; no ad -> "ad unavailable". */
    @Test
    public void watermarkNeedsPurchaseOrAd() throws Exception {
        RenderActivity activity = openProject();
        shown(activity);
        View watermark = activity.findViewById(R.id.remove_watermark_checkbox);
        // Unpaid, the tap leaves the box checked but watermarkSwitchOff false, and it opens an
        // UpgradeDialog.
        watermark.performClick();
        idle();
        assertTrue(((android.widget.Checkable) watermark).isChecked());
        assertFalse(activity.resolutionFragment.watermarkSwitchOff);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpgradeDialog);
        Button watchAd = dialog.findViewById(R.id.watch_ad);
        // With no ad loaded, the watch-ad button shows the ad_anavailable text.
        assertEquals(activity.getString(R.string.ad_anavailable), watchAd.getText().toString());
        // Buying closes this dialog, and the store's answer then shows as a different dialog while
        // ready stays false.
        dialog.findViewById(R.id.upgrade_but).performClick();
        idle();
        assertFalse(dialog.isShowing());
        Dialog answer = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, answer);
        assertFalse(activity.resolutionFragment.ready);
    }

    /** R2, owned (only a test's own store call): the switch turns the watermark off with no dialog; no banner. */
    @Test
    public void ownedTurnsWatermarkOff() throws Exception {
        // Marked owned before the activity opens, so the purchase is already known when ready
        // turns true.
        BillingConnection.testMarkOwned("remove_ads_watermark");
        RenderActivity activity = openProject();
        waitFor(() -> activity.resolutionFragment.ready);
        activity.findViewById(R.id.remove_watermark_checkbox).performClick();
        idle();
        assertTrue(activity.resolutionFragment.watermarkSwitchOff);
        // No dialog at all was shown in this test.
        assertNull(ShadowDialog.getLatestDialog());
        // An owner gets no banner.
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }

    /** R3: continue renders to Movies/partialblur, progress reaches 100 %, the file is published, share opens. */
    @Test
    public void rendersPublishesAndShares() throws Exception {
        RenderActivity activity = openProject();
        shown(activity);
        startRender(activity);
        assertTrue(shown(activity) instanceof RenderProgressFragment);
        // the progress notification's channel shows it
        String channel = shadowOf(service).getLastForegroundNotification().getChannelId();
        // The channel's importance must be above NONE, or the progress notification would be
        // hidden.
        assertTrue(app.getSystemService(NotificationManager.class).getNotificationChannel(channel).getImportance() > NotificationManager.IMPORTANCE_NONE);
        // Kept from the progress screen so its final progress can still be read after the share
        // screen replaces it.
        View progressView = activity.findViewById(R.id.progressbar);
        waitFor(() -> shown(activity) instanceof ShareFragment);
        assertEquals(100, ((ProgressBar) progressView).getProgress());
        Uri output = activity.getOutputUri();
        File file = RenderHost.MediaStoreHost.file(output);
        // The path comes from the RELATIVE_PATH and DISPLAY_NAME the activity inserted for its
        // output row.
        assertTrue(file.getPath().contains("Movies/partialblur/vv"));
        // each frame of the 1 s project reaches the file: at 30 fps, one at 0 and one each 1/30 s to its end
        assertEquals(31, RenderHost.HostMuxer.videoSamples.get());
        assertTrue(file.length() > 0);
        // The activity's update set is_pending back to 0 after writing, which publishes the file.
        assertEquals(0, (int) RenderHost.MediaStoreHost.row(output).getAsInteger("is_pending"));
    }

    /** R4: a short press only hints; a long press stops the render, drops the file and goes back to settings. */
    @Test
    public void longPressCancels() throws Exception {
        RenderActivity activity = openProject();
        shown(activity);
        startRender(activity);
        View cancel = activity.findViewById(R.id.cancel_button);
        // A short press only shows the long-press hint, and the render goes on.
        cancel.performClick();
        assertEquals(activity.getString(R.string.longpress_cancel), ShadowToast.getTextOfLatestToast());
        // Resolved before cancelling, because the delete drops the row and file() then returns
        // null.
        File file = RenderHost.MediaStoreHost.file(activity.renderManager.getOutputUri());
        HandlerThread playerThread = null;
        // The player's thread is found before the stop destroys the player.
        for (EditObject2 o : activity.renderManager.getProject().getObjectPool())
            for (ComponentBase c : o.getComponents()) if (c instanceof VideoPlayer) playerThread = ((VideoPlayer) c).getPlayer().getHandlerThread();
        cancel.performLongClick();
        idle();
        assertTrue(shown(activity) instanceof RenderSettingsFragment);
        assertFalse(activity.renderManager.getRendering());
        assertFalse(file.exists());
        // the stop destroys the video player, which ends its thread
        playerThread.join(2000);
        assertFalse(playerThread.isAlive());
    }

    /** R4: an encoder error ends the render as a cancel does: settings again, the file dropped. */
    @Test
    public void encoderErrorEndsRender() throws Exception {
        RenderActivity activity = openProject();
        shown(activity);
        startRender(activity);
        // Resolved before the error, because ending the render drops the row.
        File file = RenderHost.MediaStoreHost.file(activity.renderManager.getOutputUri());
        // the codec's error event (EVENT_CALLBACK, CB_ERROR)
        Object error = ReflectionHelpers.callConstructor(MediaCodec.CodecException.class,
                ClassParameter.from(int.class, -1), ClassParameter.from(int.class, 0), ClassParameter.from(String.class, "encoder error"));
        // Sent through postEventFromNative on the encoder that HostCodec recorded, so it takes the
        // same path as a native error: HostCodec's override forwards it to the codec's callback.
        ReflectionHelpers.callInstanceMethod(RenderHost.videoEncoder, "postEventFromNative", ClassParameter.from(int.class, 1),
                ClassParameter.from(int.class, 3), ClassParameter.from(int.class, 0), ClassParameter.from(Object.class, error));
        // The error is handled asynchronously, hence the wait.
        waitFor(() -> shown(activity) instanceof RenderSettingsFragment);
        assertFalse(activity.renderManager.getRendering());
        assertFalse(file.exists());
    }

    /** R3 again: after a render finishes, the export screen on the same service offers the settings and renders again. */
    @Test
    public void secondRenderAfterFirstFinishes() throws Exception {
        RenderActivity first = openProject();
        shown(first);
        startRender(first);
        waitFor(() -> shown(first) instanceof ShareFragment);
        // The second activity reuses the service from the first render. It opens a new project on
        // a separate clip file.
        RenderActivity again = open(new Intent(app, RenderActivity.class)
                .putExtra("EditorProject", EditorProjects.withShapeLayer(dir.newFile("again.mp4"))));
        assertTrue(shown(again) instanceof RenderSettingsFragment);
        startRender(again);
        waitFor(() -> shown(again) instanceof ShareFragment);
        // HostMuxer resets the count at each muxer setup, so the 31 counts the second render
        // alone.
        assertEquals(31, RenderHost.HostMuxer.videoSamples.get());
    }

    /** R5: finished in the background -> completion notification; its extras reopen the share screen. */
    @Test
    public void backgroundRenderReturnsViaNotification() throws Exception {
        RenderActivity activity = openProject();
        shown(activity);
        startRender(activity);
        // Pausing sends the activity to the background before the render finishes.
        controller.pause();
        waitFor(() -> activity.state == 3);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Intent back = null;
        // The completion notification is the one whose content intent has "complete" true; if
        // several do, the last one found wins.
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            Intent saved = shadowOf(n.contentIntent).getSavedIntent();
            if (saved.getBooleanExtra("complete", false)) back = saved;
        }
        assertNotNull(back);
        // The old activity is destroyed first, and the intent then builds a new one bound to the
        // same service.
        controller.destroy();
        RenderActivity again = open(back);
        assertTrue(shown(again) instanceof ShareFragment);
        // The reopened screen takes its output from the intent's "output" extra.
        assertEquals(back.getStringExtra("output"), again.getOutputUri().toString());
    }

    /** R6: share opens the chooser, the thumbnail plays, rate opens the store page, make another returns OK. */
    @Test
    public void shareScreenActions() throws Exception {
        RenderActivity activity = openProject();
        // The share screen is shown without a render. No MediaStoreHost row has id 9, since
        // inserted ids start at 100 and the editor's clip is 7.
        activity.setOutputUri(Uri.parse("content://media/external/video/media/9"));
        activity.showShareLayout();
        idle();
        activity.findViewById(R.id.socialbut_share).performClick();
        // getNextStartedActivity removes each intent it returns, so every click's intent is read
        // in turn.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.thumbnailview).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(activity.getOutputUri(), play.getData());
        activity.findViewById(R.id.rate_us).performClick();
        // The store link contains the app's package name.
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().contains(activity.getPackageName()));
        activity.findViewById(R.id.another_but).performClick();
        // Make-another sets RESULT_OK and finishes the activity.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    /** R7: unpaid -> the banner is shown (the ad stand-in has no fill). */
    @Test
    public void unpaidShowsBanner() throws Exception {
        RenderActivity activity = openProject();
        shown(activity);
        // The wait itself is the check: it fails if the banner is still hidden after about 15 s.
        waitFor(() -> activity.findViewById(R.id.adView).getVisibility() == View.VISIBLE);
    }
}
