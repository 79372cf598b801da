/*
 * Checks that the listener, once the fetch task completes, writes the sale amount and the reward
 * flag into AdConfig's static fields.
 */
package lorvotro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import callbacks.EmptyCallback;

/** The main screen's remote-config fetch fills AdConfig from the settings file standing in for the server. */
@RunWith(RobolectricTestRunner.class)
public class FbRemoteConfigListenerTest {
    @Test
    public void fetchSetsSaleAndRewardFlag() {
        // Set to false first, so the true asserted below can only come from the listener;
        // AdConfig's fields are static and keep values left by earlier tests.
        AdConfig.rewardAdEnabled = false;
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.fetchAndActivate().addOnCompleteListener(new FbRemoteConfigListener(remoteConfig, new EmptyCallback()));
        // Robolectric holds main-looper work until idled, so the completion listener runs only
        // here; asserting before this would read the old values.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30L, AdConfig.saleAmount);
        assertEquals(true, AdConfig.rewardAdEnabled);
    }
}
