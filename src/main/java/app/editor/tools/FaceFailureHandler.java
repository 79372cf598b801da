/*
 * Face-detection failure callback that logs the exception message and reports to the processor's
 * Listener, choosing onComplete or onFail by isFinal. The listener from getCallbacks is used with
 * no null check.
 */
package app.editor.tools;

import android.util.Log;


import com.google.android.gms.tasks.OnFailureListener;

public final class FaceFailureHandler implements OnFailureListener {
    public final boolean isFinal;
    public final FaceTrackingProcessor processor;

    public FaceFailureHandler(long timestamp, FaceTrackingProcessor processor, boolean isFinal) {
        this.isFinal = isFinal;
        this.processor = processor;
    }

    @Override
    public final void onFailure(Exception exc) {
        Log.d("FaceTrackingProcessor", "onFaceFailure: " + exc.getMessage());
        FaceTrackingProcessor.Listener listener = processor.getCallbacks();
        // On the final frame, a failure is reported through onComplete instead of onFail.
        if (isFinal) {
            listener.onComplete();
        } else {
            listener.onFail();
        }
    }
}
