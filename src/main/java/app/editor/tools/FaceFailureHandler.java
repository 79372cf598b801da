package app.editor.tools;

import android.util.Log;

import intrinsics.Intrinsics;

import listeners.FailureListener;

/**
 * Passes a failed face detection on to the processor's listener.
 */
public final class FaceFailureHandler implements FailureListener {
    public final boolean retryOnFailure;
    public final FaceTrackingProcessor processor;

    public FaceFailureHandler(long j, FaceTrackingProcessor faceTrackingProcessor, boolean z) {
        this.retryOnFailure = z;
        this.processor = faceTrackingProcessor;
    }

    @Override
    public final void onFailure(Exception exc) {
        FaceTrackingProcessor faceTrackingProcessor = this.processor;
        Intrinsics.checkNotNullParameter("this$0", faceTrackingProcessor);
        Intrinsics.checkNotNullParameter("e", exc);
        Log.d("FaceTrackingProcessor", "onFaceFailure: " + exc.getMessage());
        boolean z = this.retryOnFailure;
        FaceTrackingProcessor.Listener listener = faceTrackingProcessor.listener;
        // With retryOnFailure set, a failure is reported through onComplete instead of onFail.
        if (z) {
            listener.onComplete();
        } else {
            listener.onFail();
        }
    }
}
