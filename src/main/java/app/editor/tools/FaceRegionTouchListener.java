/*
 * Touch handler that, on finger lift, checks every detected face's box, scaled by the processor's
 * scale, against the touch point. A matching face's unscaled box becomes the face rect, then the
 * Listener gets onStatus(1) and onFaceSuccess with the stored timestamp.
 */
package app.editor.tools;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;


import java.util.List;

import com.google.mlkit.vision.face.Face;

public final class FaceRegionTouchListener implements View.OnTouchListener {
    public final FaceTrackingProcessor processor;
    public final long timestamp;

    public FaceRegionTouchListener(FaceTrackingProcessor faceTrackingProcessor, long timestamp) {
        this.processor = faceTrackingProcessor;
        this.timestamp = timestamp;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        FaceTrackingProcessor faceTrackingProcessor = this.processor;
        // Acts only on ACTION_UP. detectedFaces must be set by then, or this throws.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            List<Face> list = faceTrackingProcessor.getDetectedFaces();
            for (Face detectedFace : list) {
                // Copies the box so scaling leaves the face's own box untouched. With scale 2, a
                // box spanning 100 to 200 matches touches from 200 to 400.
                Rect rect = new Rect(detectedFace.getBoundingBox());
                rect.right *= faceTrackingProcessor.getScale();
                rect.left *= faceTrackingProcessor.getScale();
                rect.top *= faceTrackingProcessor.getScale();
                rect.bottom *= faceTrackingProcessor.getScale();
                // The loop does not stop at a match, so overlapping faces each fire the callbacks,
                // and the last match's box remains the face rect.
                if (rect.contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
                    faceTrackingProcessor.setFaceRect(detectedFace.getBoundingBox());
                    FaceTrackingProcessor.Listener listener = faceTrackingProcessor.getCallbacks();
                    listener.onStatus(1);
                    listener.onFaceSuccess(this.timestamp, faceTrackingProcessor.getFaceRect(), false);
                }
            }
        }
        // Returning true consumes every event, including ACTION_DOWN, so the view keeps receiving
        // the gesture through ACTION_UP.
        return true;
    }
}
