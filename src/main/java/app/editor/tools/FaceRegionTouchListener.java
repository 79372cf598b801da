package app.editor.tools;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import intrinsics.Intrinsics;

import java.util.List;

import faces.DetectedFace;

public final class FaceRegionTouchListener implements View.OnTouchListener {
    public final FaceTrackingProcessor processor;
    public final long timestamp;

    public FaceRegionTouchListener(FaceTrackingProcessor faceTrackingProcessor, long j) {
        this.processor = faceTrackingProcessor;
        this.timestamp = j;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        FaceTrackingProcessor faceTrackingProcessor = this.processor;
        Intrinsics.checkNotNullParameter("this$0", faceTrackingProcessor);
        Intrinsics.checkNotNullParameter("<anonymous parameter 0>", view);
        Intrinsics.checkNotNullParameter("event", motionEvent);
        // Acts only on ACTION_UP. detectedFaces must be set by then, or checkNotNull throws.
        if (motionEvent.getAction() == 1) {
            List<DetectedFace> list = faceTrackingProcessor.detectedFaces;
            Intrinsics.checkNotNull(list);
            for (DetectedFace detectedFace : list) {
                // Scales a copy, so the stored rect keeps detection coordinates. Each edge is
                // truncated after scaling; for example, 11 × 1.5 gives 16.
                Rect rect = new Rect(detectedFace.rect);
                rect.right *= faceTrackingProcessor.scale;
                rect.left *= faceTrackingProcessor.scale;
                rect.top *= faceTrackingProcessor.scale;
                rect.bottom *= faceTrackingProcessor.scale;
                // Every face that contains the touch reports success. When faces overlap, the last
                // match stays in faceRect.
                if (rect.contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
                    faceTrackingProcessor.faceRect = detectedFace.rect;
                    FaceTrackingProcessor.Listener listener = faceTrackingProcessor.listener;
                    listener.onStatus(1);
                    Rect rect2 = faceTrackingProcessor.faceRect;
                    Intrinsics.checkNotNull(rect2);
                    listener.onFaceSuccess(this.timestamp, rect2, false);
                }
            }
        }
        // Consumes every event, which keeps the rest of the gesture, including ACTION_UP, coming
        // to this listener.
        return true;
    }
}
