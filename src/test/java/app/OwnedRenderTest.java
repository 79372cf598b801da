package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dalrelio.blurvideoeditor.R;
import com.dalrelio.lseditor.render.EditorProjects;
import com.dalrelio.lseditor.render.RenderHost;
import com.dalrelio.lseditor.render.RenderService;
import com.lorvalor.partialblur.activities.RenderActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.callback.BillingManager;
import billingapi.BillingConnection;
import ui.dialog.UpgradeDialog;

/** Owned remove_ads_watermark (the store stand-in's own test call): the export screen has no ads and a free watermark switch. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RenderHost.HostCodec.class, RenderHost.HostEGL14.class, RenderHost.HostEGLExt.class, RenderHost.HostMuxer.class})
public class OwnedRenderTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void unpaidAgain() {
        BillingConnection.testRemoveStore();
        BillingManager.billingClient = null;
        BillingManager.purchaseList = null;
    }

    @Test
    public void ownedHasNoAdsAndFreeWatermark() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RenderHost.install();
        unpaidAgain();
        BillingConnection.testMarkOwned("remove_ads_watermark");
        RenderService<?> service = Robolectric.buildService(RenderService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RenderService.class),
                service.onBind(new Intent(app, RenderService.class)));
        String project = EditorProjects.withShapeLayer(dir.newFile("clip.mp4"));
        RenderActivity activity = Robolectric.buildActivity(RenderActivity.class,
                new Intent(app, RenderActivity.class).putExtra("EditorProject", project)).setup().get();
        for (int i = 0; i < 1500 && !activity.resolutionFragment.ready; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.resolutionFragment.ready);
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        activity.findViewById(R.id.remove_watermark_checkbox).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.resolutionFragment.watermarkSwitchOff);
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
    }
}
