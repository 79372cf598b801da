package com.google.android.gms.ads.initialization;

/**
 * Stand-in for Google Mobile Ads (AdMob, play-services-ads, not on Maven Central): told when MobileAds.initialize is done.
 */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
