/*
 * Builds a one-shot VibrationEffect lasting 50 ms at the device's default amplitude, for the
 * caller to play.
 */
package base;

import android.os.VibrationEffect;

/**
 * The short buzz of a long-press (API 26+); older devices vibrate 50 ms directly.
 */
public final class VibrationPattern {
    public static VibrationEffect createPattern() {
        return VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE);
    }
}
