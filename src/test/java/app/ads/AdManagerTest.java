/*
 * Swaps Logger's sink for one that collects log messages, asks AdManager to show an ad, and drains
 * the main looper so the load's posted callbacks run. It then checks that the ad cache is empty
 * and that the last logged message reports no fill.
 */
package app.ads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.editor.tasks.Logger;
import editor.core.LogSink;

/** The interstitial with no ad network: the load fails with no fill and nothing is shown or cached. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    @Test
    public void noFillLeavesNothingToShow() {
        List<String> log = new ArrayList<>();
        Logger.logger = new LogSink() {
            public void error(String tag, String message) { }
            public void log(String tag, String message) { log.add(message); }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager.AdController.showAd(activity, "unit");
        shadowOf(Looper.getMainLooper()).idle();
        // Cleared before the asserts, so even a failing check leaves the global logger unset for
        // later tests.
        Logger.logger = null;
        assertTrue(AdManager.adCache.isEmpty());
        // The whole log serves as the failure message, so a mismatch shows every line collected.
        assertTrue(log.toString(), log.get(log.size() - 1).contains("No fill"));
    }
}
