/*
 * Tests the main screen as a user reaches it. launch() resolves the manifest's launcher entry and
 * sets up MainActivity, and most actions go through popupClick, which opens the select_video popup
 * and taps one of its buttons. Robolectric shadows record started activities, permission requests,
 * dialogs and toasts instead of acting on them, so each test reads these back after idling the
 * main looper. The draft lives under the "editorProject1" key in the "editorPref" preferences.
 * Billing tests reset the shared billing test state before and after they run.
 */
package com.lorvalor.partialblur;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import androidx.appcompat.widget.Toolbar;

import com.dalrelio.blurvideoeditor.R;
import com.lorvalor.mediapickeraar.activities.VideoPickerActivity;
import com.lorvalor.partialblur.activities.EditorActivity;
import com.lorvalor.partialblur.activities.MainActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.callback.BillingManagerTest;
import app.media2.MediaRecord;
import billingapi.BillingConnection;
import com.lorvalor.fbsupport.CustomAd;
import com.lorvalor.uilibs.DottedViewFlipper;
import com.squareup.picasso.PicassoProvider;
import lorvotro.CustomAdManager;

/** The main screen's jobs (S1, M1-M5), each run the way a user does it. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    final Application app = RuntimeEnvironment.getApplication();

    /** The host's part: Android creates the providers the manifest lists (Picasso's gives it its context). */
    public static void installPicasso() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
    }

    @Before
    public void installProviders() {
        // Every test here launches MainActivity, so the provider must be set up before each one.
        installPicasso();
    }

    /** S1: the launcher entry of the manifest starts MainActivity; returns it with its views shown. */
    public static MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // ACTION_MAIN with CATEGORY_LAUNCHER, limited to this package, resolves to the manifest's
        // launcher entry.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        // The test fails if the launcher entry names a different activity.
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);
        // setClassName makes the intent explicit. setup() runs create, start and resume, so the
        // views are shown.
        return Robolectric.buildActivity(MainActivity.class, intent.setClassName(app, info.activityInfo.name)).setup().get();
    }

    /** Taps select_video, then the popup's button. */
    void popupClick(MainActivity main, int id) {
        main.findViewById(R.id.select_video).performClick();
        // The latest popup window is the one the select_video click just opened.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(id).performClick();
        // Idling runs the work the click posted before the caller asserts anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void saveDraft() {
        // Only the key's presence matters, so "{}" is enough. commit() writes synchronously, so
        // the draft exists before the next step.
        app.getSharedPreferences("editorPref", 0).edit().putString("editorProject1", "{}").commit();
    }

    @Test
    public void startShowsMainScreen() {
        MainActivity main = launch();
        for (int id : new int[]{R.id.custom_ad_flipper, R.id.select_video, R.id.lsbanner_ad, R.id.info_but, R.id.video_tut_button})
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        assertEquals("v 1.45", ((android.widget.TextView) main.findViewById(R.id.version_text)).getText().toString());
    }

    /** M1: new -> picker -> picked video -> editor with the "VideoObject" JSON; the old draft is cleared. */
    @Test
    public void newProjectPicksVideoAndOpensEditor() {
        // With the permission granted, "new" goes straight to the picker instead of asking first.
        shadowOf(app).grantPermissions(MainActivity.videoPermission());
        // A draft is saved first so the test can check that starting a new project removes it.
        saveDraft();
        MainActivity main = launch();
        popupClick(main, R.id.new_project_button);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(VideoPickerActivity.class.getName(), pick.getComponent().getClassName());

        // The MediaStore URI ending in 42 matches the MediaRecord id below, so the metadata
        // registered for this source is what the screen reads.
        Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "42");
        DataSource source = DataSource.toDataSource(app, uri);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "2500");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        // A rotation of 90 swaps the axes: 1920x1080 becomes a width of 1080, which the JSON check
        // expects.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        // This delivers the picker's result to the activity just as a real return would.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("item", new MediaRecord(42, 0, "/sdcard/DCIM/a.mp4")));

        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        String json = editor.getStringExtra("VideoObject");
        // If the check fails, the JSON is shown as the message.
        assertTrue(json, json.contains("\"dataId\":42") && json.contains("\"width\":1080"));
        assertFalse(app.getSharedPreferences("editorPref", 0).contains("editorProject1"));
    }

    /** M1 error path: a picked video whose size/duration can't be read gives the error dialog, not the editor. */
    @Test
    public void unreadableVideoShowsError() {
        MainActivity main = launch();
        // No metadata is registered for id 43, so reading it fails. The result is delivered by
        // calling onActivityResult directly with request code 100.
        main.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("item", new MediaRecord(43, 0, "/sdcard/x.mp4")));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.sure_leave_project), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** M2: without a draft the toast; with one the editor opens to restore it (no video extra). */
    @Test
    public void openDraft() {
        MainActivity main = launch();
        popupClick(main, R.id.draft_project);
        // With no draft, the only effect is a toast, and no activity starts.
        assertEquals("No saved draft is available.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        saveDraft();
        popupClick(main, R.id.draft_project);
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        // Without the VideoObject extra, the editor restores the saved draft.
        assertFalse(editor.hasExtra("VideoObject"));
    }

    /** M3: refused -> rationale (asks again) -> refused for good -> app settings. */
    @Test
    public void refusedPermission() {
        MainActivity main = launch();
        String perm = MainActivity.videoPermission();
        // No permission is granted here, so "new" requests it instead of opening the picker.
        popupClick(main, R.id.new_project_button);
        // The request record is kept so that identity, checked later, shows whether a new request
        // was made.
        Object asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{perm}, shadowOf(main).getLastRequestedPermission().requestedPermissions);

        // When rationale is true, a denial shows the explanation dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(perm, true);
        // The shadow never answers requests, so the denial is delivered by hand with request code
        // 200.
        main.onRequestPermissionsResult(200, new String[]{perm}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.read_perm_note), shadowOf(rationale).getMessage().toString());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A different request object means the rationale's positive button asked again.
        assertNotSame(asked, shadowOf(main).getLastRequestedPermission());

        // A denial with rationale false means the user chose never to ask again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(perm, false);
        main.onRequestPermissionsResult(200, new String[]{perm}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog never = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.never_ask_msg), shadowOf(never).getMessage().toString());
        never.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings;
        // Permission requests also show up as started activities, so these are skipped until the
        // settings intent appears.
        do settings = shadowOf(main).getNextStartedActivity();
        while (settings.getAction().equals("android.content.pm.action.REQUEST_PERMISSIONS"));
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The settings page is this app's own details page.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    /** M4: info screen and its back arrow. */
    @Test
    public void infoScreenAndBack() {
        MainActivity main = launch();
        main.findViewById(R.id.info_but).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the start, so InfoActivity is built from the recorded intent.
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
        Toolbar toolbar = info.findViewById(R.id.toolbar);
        // The back arrow is the toolbar's ImageButton child; clicking every ImageButton reaches it
        // without knowing its id.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        assertTrue(info.isFinishing());
    }

    /** M5: tutorial link; promo banner -> the store app's page. */
    @Test
    public void tutorialAndBanner() {
        MainActivity main = launch();
        main.findViewById(R.id.video_tut_button).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());

        // A store activity is registered so the banner's market intent can resolve. The test then
        // expects the started intent to name that store's package.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.name = "Store";
        store.activityInfo.applicationInfo = new ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = store.activityInfo.packageName = "com.android.vending";
        // The registration matches only this exact action and URI.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dalrelio.videoeditor")), store);
        main.findViewById(R.id.lsbanner_ad).performClick();
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.dalrelio.videoeditor", market.getDataString());
        assertEquals("com.android.vending", market.getComponent().getPackageName());
    }

    /** M6: promo ads from the remote-config settings, one page each; a tap opens the ad's store page. */
    @Test
    public void promoCarousel() throws Exception {
        MainActivity main = launch();
        DottedViewFlipper flipper = main.findViewById(R.id.custom_ad_flipper);
        // The loop polls for up to 100 rounds, sleeping 20 ms and advancing the looper 50 ms each
        // time. It stops once the settings have loaded and the flipper has a page for every listed
        // ad.
        for (int i = 0; i < 100 && (CustomAdManager.settings == null || flipper.getViewCount() < CustomAdManager.settings.list.length); i++) {
            Thread.sleep(20); // Picasso decodes on its threads, then posts the batch 200 ms later
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Passing needs only one page, even if not every ad loaded in time.
        assertTrue(flipper.getViewCount() > 0);
        // There must be one dot per page.
        assertEquals(flipper.getViewCount(), flipper.dots.size());
        flipper.flipper.performClick();
        // The displayed child's index selects the ad in loadedAds, so the pages are in loadedAds
        // order.
        CustomAd shown = main.adController.loadedAds.get(flipper.flipper.getDisplayedChild());
        // The started intent's data must end with the shown ad's url as the id.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("id=" + shown.url));
    }

    /** M7: a listed, unowned remove-ads item shows the button; buying reaches the store (which can't take payment). */
    @Test
    public void removeAdsButton() {
        // Billing test state is static and shared across tests, so it is reset on entry and again
        // on exit.
        BillingManagerTest.reset();
        // The item is listed with a price but not owned, so the remove-ads button should show.
        BillingConnection.testListProduct("remove_ads_watermark", "1,99 EUR");
        MainActivity main = launch();
        // Idling lets the billing callbacks update the buttons.
        shadowOf(Looper.getMainLooper()).idle();
        View removeAd = main.findViewById(R.id.remove_ad);
        assertEquals(View.VISIBLE, removeAd.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.consume_but).getVisibility());
        removeAd.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The purchase reaches the store, which can't take payment here, so an error dialog
        // starting "Couldn't connect" appears.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Couldn't connect"));
        BillingManagerTest.reset();
    }

    /** M7, owned: no remove-ads button; the consume button consumes the purchase. */
    @Test
    public void ownedItemCanBeConsumed() {
        BillingManagerTest.reset();
        // An owned item hides remove_ad and shows consume_but.
        BillingConnection.testMarkOwned("remove_ads_watermark");
        MainActivity main = launch();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.remove_ad).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.consume_but).getVisibility());
        main.findViewById(R.id.consume_but).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Success is read from the log: the consume callback logs a response of 0 under
        // MainBillingHandler.
        assertTrue(ShadowLog.getLogsForTag("MainBillingHandler").stream().anyMatch(l -> l.msg.equals("onConsumeResponse: 0")));
        BillingManagerTest.reset();
    }
}
