package com.google.android.gms.internal.ads;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;

/**
 * View binding of activity_render (the render screen): root s, adView, frameLayout, toolbar v.
 */
public final class md1 {
    public final LinearLayout s;
    public final AdView adView;
    public final FrameLayout frameLayout;
    public final Toolbar v;

    public md1(LinearLayout s, AdView adView, FrameLayout frameLayout, Toolbar v) {
        this.s = s;
        this.adView = adView;
        this.frameLayout = frameLayout;
        this.v = v;
    }
}
