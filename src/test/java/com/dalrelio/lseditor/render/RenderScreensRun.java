package com.dalrelio.lseditor.render;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.dalrelio.blurvideoeditor.R;
import com.lorvalor.partialblur.activities.RenderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
    @Rule public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void run() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        RenderHost.install();
        String project = EditorProjects.withShapeLayer(dir.newFile("clip.mp4"));
        RenderService<?> service = Robolectric.buildService(RenderService.class).create().get();
        IBinder binder = service.onBind(new Intent(app, RenderService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RenderService.class), binder);
        RenderActivity activity = Robolectric.buildActivity(RenderActivity.class,
                new Intent(app, RenderActivity.class).putExtra("EditorProject", project)).setup().get();
        for (int i = 0; i < 100 && activity.suizi == null; i++) idle(10);
        screens.ScreensRun.shot(activity.getWindow().getDecorView(), "render_settings");
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        activity.findViewById(R.id.cont_button).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        while (started.getIntExtra("state", 0) != 1) started = shadowOf(app).getNextStartedService();
        service.onStartCommand(started, 0, 1);
        idle(10);
        for (int i = 0; i < 1500 && activity.findViewById(R.id.progressbar) != null
                && ((android.widget.ProgressBar) activity.findViewById(R.id.progressbar)).getProgress() < 40; i++) idle(10);
        screens.ScreensRun.shot(activity.getWindow().getDecorView(), "render_progress");
        for (int i = 0; i < 1500 && !(current(activity) instanceof ShareFragment); i++) idle(10);
        screens.ScreensRun.shot(activity.getWindow().getDecorView(), "render_share");
    }

    static Object current(RenderActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    static void idle(long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
