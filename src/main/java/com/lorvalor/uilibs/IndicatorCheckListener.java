/*
 * Turns a checked indicator dot into the flipper child to show, converting the one-based dot id
 * back to a zero-based index.
 */
package com.lorvalor.uilibs;

import android.widget.RadioGroup;

import com.google.android.gms.internal.ads.my1;

public final class IndicatorCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final DottedViewFlipper flipper;

    public IndicatorCheckListener(DottedViewFlipper flipper) {
        this.flipper = flipper;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        my1.c("onCheckedChanged: ", checkedId, "DottedViewFlipper");
        // For example, checkedId 3 shows child 2.
        flipper.flipper.setDisplayedChild(checkedId-1);
    }
}
