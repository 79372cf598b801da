/*
 * Finishes the given activity on back, in place of the default back handling.
 */
package callbacks;

import android.app.Activity;

import androidx.activity.OnBackPressedCallback;

/**
 * Back closes the screen without a result.
 */
public final class BackPressedCallback extends OnBackPressedCallback {
    public final Activity activity;

    public BackPressedCallback(Activity activity) {
        // true enables the callback at once, so while it is registered it takes every back press.
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        activity.finish();
    }
}
