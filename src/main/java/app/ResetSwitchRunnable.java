/*
 * Turns the watermark removal back off: it marks the settings as switched off and unchecks the
 * switch. Once watermarkSwitchOff is true, AdLoadRunnable no longer skips its full-screen ad for
 * that reason.
 */
package app;

import androidx.appcompat.widget.SwitchCompat;

import app.videosettings.RenderSettingsFragment;
import com.lorvalor.partialblur.activities.RenderActivity;

public final class ResetSwitchRunnable implements Runnable {

    public final RenderActivity activity;
    public final RewardedVideoAdLoader owner;

    public ResetSwitchRunnable(RenderActivity activity, RewardedVideoAdLoader owner) {
        this.activity = activity;
        this.owner = owner;
    }

    @Override public final void run() {
        RenderActivity renderActivity = this.activity;
        RenderSettingsFragment settings = renderActivity.resolutionFragment;
        settings.watermarkSwitchOff = true;
        SwitchCompat removeSwitch = settings.removeWatermarkSwitch;
        removeSwitch.setChecked(false);
    }
}
