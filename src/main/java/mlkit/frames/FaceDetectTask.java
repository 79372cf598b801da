/*
 * Runs face detection on one input image inside a tracing scope and returns the resulting list.
 * Detection happens through b(input) on the detector's t field. The scope is entered before
 * detection and closed after it. On failure the scope is closed before the error is rethrown, and
 * any close error is attached as suppressed.
 */
package mlkit.frames;

import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.common.internal.MobileVisionBase;
import com.google.mlkit.vision.face.internal.FaceDetectorImpl;

import g5.c8_2;
import g5.d8_2;
import g5.o8_2;
import g5.p8_2;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import r9.a_2;

public final class FaceDetectTask implements Callable {
    public final MobileVisionBase detector;

    public final a_2 input;

    public FaceDetectTask(FaceDetectorImpl detector, a_2 input) {
        this.detector = detector;
        this.input = input;
    }

    @Override
    public final Object call() throws MlKitException {
        a_2 input = this.input;
        MobileVisionBase detector = this.detector;
        HashMap scopes = d8_2.z;
        p8_2.a();
        int setting = o8_2.a;
        p8_2.a();
        d8_2 scope;
        if (!Boolean.parseBoolean("")) {
            scope = c8_2.A;
        } else {
            HashMap namedScopes = d8_2.z;
            // Creates the named scope on first use and reuses it from the shared static map on
            // later calls.
            if (namedScopes.get("detectorTaskWithResource#run") == null) {
                namedScopes.put("detectorTaskWithResource#run", new d8_2("detectorTaskWithResource#run"));
            }
            scope = (d8_2) namedScopes.get("detectorTaskWithResource#run");
        }
        scope.a();
        List list;
        try {
            list = detector.t.b(input);
        } catch (Throwable error) {
            try {
                scope.close();
            } catch (Throwable closeError) {
                error.addSuppressed(closeError);
            }
            throw error;
        }
        // On the success path the scope is closed only after detection returns, so it spans the
        // whole call.
        scope.close();
        return list;
    }
}
