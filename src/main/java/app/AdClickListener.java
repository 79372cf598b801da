/*
 * Handles taps on custom ads: only ads flagged as market open the store page for their url and
 * then pass the ad's ver to wq0.f; other ads are ignored.
 */
package app;

import com.google.android.gms.internal.ads.wq0;
import com.lorvalor.fbsupport.CustomAd;
import lorvotro.CustomAdManager;
import app.media.MediaUtils;

public final class AdClickListener implements CustomAdManager.OnAdClickListener {

    public final ShareFragment fragment;

    public AdClickListener(ShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void onAdClick(CustomAd ad) {
        if (ad.market) {
            MediaUtils.openMarketPage(fragment.requireContext(), ad.url);
            wq0.f(ad.ver);
        }
    }

}
