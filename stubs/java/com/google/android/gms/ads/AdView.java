package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Mobile Ads (AdMob, play-services-ads, not on Maven Central): the banner view, usable in layouts. A load never fills, so the banner stays empty.
 */
public final class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Asks for a banner; none is ever filled, so the view stays empty. */
    public void loadAd(AdRequest adRequest) {
    }
}
