/*
 * Receives a finished Task<Void> and writes one info line under the RenderActivity tag. It never
 * inspects the task, so success and failure are logged the same way.
 */
package review;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.editor.tasks.Logger;

/**
 * End of the in-app review flow: the flow tells nothing about what the user did, so it is only logged.
 */
public final class ReviewFlowCompleteListener implements OnCompleteListener<Void> {
    @Override
    public void onComplete(Task<Void> task) {
        Logger.LogHelper.INSTANCE.logInfo("RenderActivity", "showRatePopup2: review flow complete");
    }
}
