/*
 * Captures three screenshots of the export screen, one per stage, by driving RenderActivityTest by
 * hand rather than through JUnit. The order matters: it opens the project and shoots the settings,
 * starts the render, waits for the progress bar to pass 40 and shoots it, then waits for the share
 * fragment and shoots that. The codec, EGL and muxer classes are swapped for the RenderHost
 * shadows in @Config. The run is sized at 360x720 dp, xhdpi.
 */
package com.dalrelio.lseditor.render;

import android.widget.ProgressBar;

import com.dalrelio.blurvideoeditor.R;
import com.lorvalor.partialblur.activities.RenderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


import app.ShareFragment;

/**
 * Part of the README's run command (not a test): the export screen from the editor's done button,
 * saving target/screens/render_settings.png, render_progress.png and render_share.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi",
        shadows = {RenderHost.HostCodec.class, RenderHost.HostEGL14.class, RenderHost.HostEGLExt.class, RenderHost.HostMuxer.class})
public class RenderScreensRun {
    // A fresh folder for each run, deleted by JUnit afterwards and lent to the RenderActivityTest
    // below.
    @Rule public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void run() throws Exception {
        // RenderActivityTest runs here as a plain object, so JUnit applies none of its rules; this
        // run's folder is assigned before setUp is called.
        RenderActivityTest render = new RenderActivityTest();
        render.dir = dir;
        render.setUp();
        RenderActivity activity = render.openProject();
        screens.ScreensRun.shot(activity.getWindow().getDecorView(), "render_settings");
        render.startRender(activity);
        // The wait ends once progress reaches 40 or the bar is gone, so a render that finishes
        // early doesn't hang the run.
        render.waitFor(() -> {
            ProgressBar bar = activity.findViewById(R.id.progressbar);
            return bar == null || bar.getProgress() >= 40;
        });
        screens.ScreensRun.shot(activity.getWindow().getDecorView(), "render_progress");
        // The last shot waits until the screen shows ShareFragment.
        render.waitFor(() -> render.shown(activity) instanceof ShareFragment);
        screens.ScreensRun.shot(activity.getWindow().getDecorView(), "render_share");
    }
}
