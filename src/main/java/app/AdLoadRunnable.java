/*
 * Runs on the UI thread after a billing error, when CallbackBridge.onError posts it. It may show a
 * full-screen ad, sets up the rewarded loader once, and then loads and reveals the banner.
 */
package app;

import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.lorvalor.partialblur.activities.RenderActivity;
import lorvotro.CustomAdManager;
import app.ads.AdManager;

public final class AdLoadRunnable implements Runnable {

    public final BillingListenerImpl owner;

    public AdLoadRunnable(BillingListenerImpl owner) {
        this.owner = owner;
    }

    @Override public final void run() {
        RenderActivity activity = owner.activity;

        // The ad is shown only when state is not 1, the watermark switch is not turned off and no
        // permission request is pending. The ad unit id depends on isEmulator.
        if (activity.state != 1 && !activity.resolutionFragment.watermarkSwitchOff && !activity.permissionRequested) {
            String adunit = AdManager.AdController.isEmulator() ?
                    "ca-app-pub-3940256099942544/1033173712" : "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

            AdManager.AdController.showAd(activity, adunit);
        }
        // This is cleared on every run, so a pending permission request skips the ad just once.
        activity.permissionRequested = false;

        // The loader is created only when reward ads are enabled and none exists yet, so repeated
        // runs reuse it.
        if (CustomAdManager.rewardAdEnabled && activity.rewardedAdLoader == null) {
            activity.rewardedAdLoader = new RewardedVideoAdLoader(activity);
        }

        AdRequest request = new AdRequest.Builder().build();

        activity.getBinding().adView.loadAd(request);
        activity.getBinding().adView.setVisibility(View.VISIBLE);
    }
}
