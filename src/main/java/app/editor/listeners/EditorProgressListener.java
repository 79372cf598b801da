package app.editor.listeners;

import com.lorvalor.partialblur.activities.EditorActivity;

import app.callback.BillingManager;
import app.editor.tasks.ViewUpdateTask;

// Posts the interstitial ad display to the UI thread when the callback fires.
public final class EditorProgressListener implements BillingManager.ErrorCallback {
    public final EditorActivity activity;

    public EditorProgressListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(int code) {
        // Kind 1 selects the ad branch of ViewUpdateTask. code is never read, so every error leads
        // to the same ad.
        activity.runOnUiThread(new ViewUpdateTask(1, activity));
    }
}
