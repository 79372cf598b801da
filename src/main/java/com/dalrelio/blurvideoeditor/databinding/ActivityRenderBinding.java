/*
 * Holds the render screen's root layout, ad banner, frame layout and toolbar, passed in
 * ready-made; it finds no views itself.
 */
package com.dalrelio.blurvideoeditor.databinding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;

/**
 * View binding of activity_render (the render screen): root, adView, frameLayout, toolbar.
 */
public final class ActivityRenderBinding {
    public final LinearLayout root;
    public final AdView adView;
    public final FrameLayout frameLayout;
    public final Toolbar toolbar;

    /**
     * Arguments are stored as given, nulls included.
     */
    public ActivityRenderBinding(LinearLayout root, AdView adView, FrameLayout frameLayout, Toolbar toolbar) {
        this.root = root;
        this.adView = adView;
        this.frameLayout = frameLayout;
        this.toolbar = toolbar;
    }
}
