/*
 * Drives the editor through a picked-video start and its surface setup, then saves two screenshots
 * with screens.ScreensRun.shot: first the editor window, then the dialog that a back press brings
 * up. It reuses EditorActivityTest's setup, so video() must run before open(true), and surface()
 * must run before the first shot.
 */
package com.lorvalor.partialblur.activities;


import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;


/**
 * Part of the README's run command (not a test): the editor opened as the main screen's new-project
 * path opens it (a picked video), with the GL thread's part played, and its exit dialog, saving
 * target/screens/editor.png and editor_exit_dialog.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class EditorScreensRun {
    @Test
    public void run() throws Exception {
        EditorActivityTest videos = new EditorActivityTest();
        videos.video();
        EditorActivity editor = videos.open(true).get();
        EditorActivityTest.surface(editor);
        screens.ScreensRun.shot(editor.getWindow().getDecorView(), "editor");
        // Back goes through the OnBackPressedDispatcher; the dialog it opens is then the latest
        // one ShadowDialog recorded, and its own window is captured.
        editor.getOnBackPressedDispatcher().onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        screens.ScreensRun.shot(dialog.getWindow().getDecorView(), "editor_exit_dialog");
    }
}
