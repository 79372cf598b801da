package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (AdMob, play-services-ads, not on Maven Central): the error a failed ad load reports.
 */
public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** What every load gets here: there is no ad network, so no ad is ever filled. */
    static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", MobileAds.ERROR_DOMAIN);
    }
}
