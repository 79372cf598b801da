package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (AdMob, play-services-ads, not on Maven Central): the callback of a full-screen ad load.
 */
public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    /** Answers a load the way the ad network would with no ad to give: "No fill." on the main thread. */
    public static <AdT> void deliverNoFill(final AdLoadCallback<AdT> callback) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(LoadAdError.noFill()));
    }
}
