/*
 * Guards turning the export watermark off and records the switch state in the fragment's
 * watermarkSwitchOff, which is read back on the next change.
 */
package app.common;

import android.widget.CompoundButton;

import app.videosettings.RenderSettingsFragment;

/**
 * The watermark switch of the export settings (kind 1); checked means the watermark is drawn.
 * Turning it off needs the purchase (ready) or a watched rewarded ad (watermarkSwitchOff already
 * set by ResetSwitchRunnable); otherwise the switch goes back on and the upgrade dialog opens.
 */
public final class WatermarkToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object target;

    public WatermarkToggleListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        RenderSettingsFragment fragment = (RenderSettingsFragment) target;
        if (!isChecked && !fragment.ready && !fragment.watermarkSwitchOff) {
            // setChecked(true) calls this listener again with isChecked true. That call passes the
            // check and sets watermarkSwitchOff to false before this return.
            button.setChecked(true);
            fragment.listener.onBuyProClicked();
            return;
        }
        // Mirrors the switch: true exactly when it is off, so a later uncheck is let through once
        // it has been allowed.
        fragment.watermarkSwitchOff = !isChecked;
    }
}
