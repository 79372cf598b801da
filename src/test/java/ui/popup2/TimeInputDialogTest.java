/*
 * Checks that TimeInputDialog keeps a time unchanged from setTime through to the OK button, and
 * clamps an out-of-range seconds entry.
 */
package ui.popup2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import androidx.appcompat.app.AlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TimeInputDialogTest {

    /** The time the dialog shows (hundredths padded to "05") reads back as the same time on OK. */
    @Test
    public void shownTimeReadsBackUnchanged() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One-element array, because a lambda can only capture an effectively final local; -1
        // shows the listener never ran.
        long[] picked = {-1};
        TimeInputDialog dialog = new TimeInputDialog(activity);
        dialog.listener = time -> picked[0] = time;
        // 65_050_000 is 1 minute, 5 seconds and 50_000 more, which the dialog shows as hundredths
        // "05", that is 10_000 per hundredth.
        dialog.setTime(65_050_000L);
        dialog.secondEdit.setText("75");
        // Typing 75 seconds leaves 59, the largest value the field keeps.
        assertEquals("59", dialog.secondEdit.getText().toString());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Minute 1, seconds clamped to 59 and hundredths unchanged: 119 × 1_000_000 + 50_000 =
        // 119_050_000.
        assertEquals((60 + 59) * 1_000_000L + 50_000L, picked[0]);
    }
}
