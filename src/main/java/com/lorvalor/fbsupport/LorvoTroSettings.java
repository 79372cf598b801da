/*
 * Field holder only: an absent list or bucket stays null, and an absent defaultAd stays 0.
 */
package com.lorvalor.fbsupport;

/**
 * The promo ads' settings as remote config delivers them (JSON): the ads, the storage bucket
 * (gs://...) of storage images, and the ad shown first (-1 picks one at random).
 */
public class LorvoTroSettings {
    public CustomAd[] list;
    public String bucket;
    public int defaultAd;
}
