package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for Google Mobile Ads (AdMob, play-services-ads, not on Maven Central): the reward a rewarded ad gives.
 */
public interface RewardItem {
    int getAmount();

    String getType();
}
