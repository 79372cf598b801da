/*
 * Looks up consume_but and remove_ad under the given root once, at construction.
 */
package com.dalrelio.blurvideoeditor.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalrelio.blurvideoeditor.R;

/**
 * View binding of activity_main: the views MainBillingHandler reaches through MainActivity.binding.
 */
public final class ActivityMainBinding {
    public final Button consumeBut;
    public final LinearLayout removeAd;

    public ActivityMainBinding(View root) {
        // findViewById returns null for an id missing under root, so these fields can be null.
        consumeBut = root.findViewById(R.id.consume_but);
        removeAd = root.findViewById(R.id.remove_ad);
    }
}
