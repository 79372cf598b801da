/*
 * Runs when a custom ad is clicked. An ad with the market flag set has its url opened as a store
 * page from the held MainActivity, and its ver is then passed to wq0.f.
 */
package app.editor.listeners;

import com.google.android.gms.internal.ads.wq0;
import com.lorvalor.fbsupport.CustomAd;
import com.lorvalor.partialblur.activities.MainActivity;

import lorvotro.CustomAdManager;
import app.media.MediaUtils;
import kotlin.jvm.internal.Intrinsics;

// CustomAdManager.OnAdClickListener — single-method callback.
public final class CustomAdListener implements CustomAdManager.OnAdClickListener {
    public final MainActivity activity;

    public CustomAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdClick(CustomAd customAd) {
        MainActivity host = activity;
        Intrinsics.checkNotNullParameter(host, "this$0");
        Intrinsics.checkNotNullParameter(customAd, "customAd");
        // Ads without the market flag are ignored, so the click has no effect for them.
        if (customAd.market) {
            MediaUtils.openMarketPage(host, customAd.url);
            wq0.f(customAd.ver);
        }
    }
}
