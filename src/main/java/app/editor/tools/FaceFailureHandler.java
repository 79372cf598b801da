package app.editor.tools;

import android.util.Log;


import com.google.android.gms.tasks.OnFailureListener;

/**
 * Passes a failed face detection on to the processor's listener.
 */
public final class FaceFailureHandler implements OnFailureListener {
    public final boolean retryOnFailure;
    public final FaceTrackingProcessor processor;

    public FaceFailureHandler(long j, FaceTrackingProcessor faceTrackingProcessor, boolean z) {
        this.retryOnFailure = z;
        this.processor = faceTrackingProcessor;
    }

    @Override
    public final void onFailure(Exception exc) {
        FaceTrackingProcessor faceTrackingProcessor = this.processor;
        Log.d("FaceTrackingProcessor", "onFaceFailure: " + exc.getMessage());
        boolean z = this.retryOnFailure;
        FaceTrackingProcessor.Listener listener = faceTrackingProcessor.getCallbacks();
        // With retryOnFailure set, a failure is reported through onComplete instead of onFail.
        if (z) {
            listener.onComplete();
        } else {
            listener.onFail();
        }
    }
}
