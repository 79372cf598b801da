/*
 * Launches the app under Robolectric on a fixed 360×720 dp xhdpi screen with native drawing,
 * clicks through the screens a user reaches and writes each one as a PNG. Every step idles the
 * paused main looper before drawing, so posted work such as image loads, popups, dialogs and
 * started activities has landed. In run the order is needed: Picasso goes in before launch, the
 * videos, thumbnail and permission before the picker, and each new activity is built from the
 * intent the previous screen recorded.
 */
package screens;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.lorvalor.partialblur.MainScreenTest;
import com.lorvalor.partialblur.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's run command: starts the app as Android does (the manifest's launcher entry) under Robolectric,
 * the app's host here, and saves a PNG of each screen it reaches into target/screens/.
 * Not a test (no *Test name): run it with  mvn -q test -Dtest=ScreensRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ScreensRun {

    /**
     * Relative to the process's working directory; shot creates it on demand and overwrites any
     * PNG of the same name.
     */
    static final File DIR = new File("target/screens");

    /** The main screen with its promo ads, the new/draft popup, the info screen, the picker and its preview. */
    @Test
    public void run() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Android creates the manifest's providers at start; Robolectric leaves that to its host
        MainScreenTest.installPicasso();
        MainActivity main = MainScreenTest.launch();
        // Sixty rounds of a 50 ms sleep plus 50 ms of looper time give the loaders about 3 s of
        // real time and 3 s of looper clock; the sleep lets the background threads work, while
        // idleFor fires what they post and any delayed messages.
        for (int i = 0; i < 60; i++) { // the promo images load on Picasso's threads
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        shot(main.getWindow().getDecorView(), "main");
        main.findViewById(com.dalrelio.blurvideoeditor.R.id.select_video).performClick();
        // The click shows a popup, not an activity, so it is fetched from the application's shadow
        // as the last one shown.
        android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // A PopupWindow has its own window, so its root view is drawn rather than main's decor
        // view.
        shot(popup.getContentView().getRootView(), "popup");
        popup.dismiss();
        main.findViewById(com.dalrelio.blurvideoeditor.R.id.info_but).performClick();
        // Robolectric only records startActivity; the recorded intent is built here, and setup
        // runs create, start and resume so the screen is laid out.
        Activity info = Robolectric.buildActivity(com.lorvalor.partialblur.InfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shot(info.getWindow().getDecorView(), "info");

        // Two videos for the picker to list, added before it starts so its first load finds them.
        com.lorvalor.mediapickeraar.VideoPickerTest.insert("beach.mp4", "DCIM/Camera", "1280x720", 61_000, 2000);
        com.lorvalor.mediapickeraar.VideoPickerTest.insert("party.mp4", "Movies", "720x1280", 9_000, 1000);
        Bitmap thumbnail = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        thumbnail.eraseColor(0xFF7CB342); // a frame of the video, as the device's thumbnailer would give
        // Robolectric hands this one bitmap back for every thumbnail request, so each row shows
        // the same green frame.
        org.robolectric.shadows.ShadowMediaStore.setStubBitmapForThumbnails(thumbnail);
        // Granted beforehand, so the check in the next call sees it already held.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_VIDEO);
        main.checkPermissionAndPickVideo();
        Activity picker = Robolectric.buildActivity(com.lorvalor.mediapickeraar.activities.VideoPickerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Twenty rounds of 20 ms give the loader threads about 400 ms of real time; idle, unlike
        // idleFor above, runs what they posted without moving the looper clock.
        for (int i = 0; i < 20; i++) { // thumbnails come from the loader's threads
            Thread.sleep(20);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        shot(picker.getWindow().getDecorView(), "picker");
        androidx.recyclerview.widget.RecyclerView list = picker.findViewById(com.dalrelio.blurvideoeditor.R.id.recyclerview);
        // Row 0 must be laid out by now; findViewHolderForAdapterPosition gives null for a row
        // that is not.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        shot(latestDialog(), "picker_preview");
    }

    /** The library screens (nothing in the app starts them), each started as the README's example does. */
    @Test
    public void libraryScreens() throws Exception {
        // Each screen is saved under its class's simple name, so two screens of one class would
        // share one file.
        for (Activity screen : com.lorvalor.tools.LibraryScreens.start()) {
            shot(screen.getWindow().getDecorView(), screen.getClass().getSimpleName());
        }
    }

    static void shot(Dialog dialog, String name) throws Exception {
        // Draws the dialog's own window, not the activity behind it.
        shot(dialog.getWindow().getDecorView(), name);
    }

    static Dialog latestDialog() {
        // Idling first lets a dialog shown by posted work, such as the long-click above, count as
        // the latest.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Draws the view as the screen shows it, laid out to its window size (or the screen for a detached one). */
    public static void shot(View view, String name) throws Exception {
        // Pending layout and posts finish first, so the size read next is the final one.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int w = view.getWidth(), h = view.getHeight();
        // A zero size means the view was never laid out. It is then measured with the screen as an
        // upper bound: 360×720 dp at xhdpi's density of 2 gives at most 720×1440 px.
        if (w == 0 || h == 0) {
            android.util.DisplayMetrics m = view.getResources().getDisplayMetrics();
            view.measure(View.MeasureSpec.makeMeasureSpec(m.widthPixels, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(m.heightPixels, View.MeasureSpec.AT_MOST));
            // At least 1, because Bitmap.createBitmap throws for a zero width or height.
            w = Math.max(1, view.getMeasuredWidth());
            h = Math.max(1, view.getMeasuredHeight());
            view.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // White underneath, so transparent parts of the window come out white in the PNG rather
        // than clear.
        bitmap.eraseColor(Color.WHITE);
        view.draw(new Canvas(bitmap));
        DIR.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(DIR, name + ".png"))) {
            // PNG is lossless, so the quality value of 100 has no effect; the stream is closed by
            // the try block even when compress fails.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
