/*
 * Handles the faces ML Kit found in one frame. With a face already tracked, or exactly one face
 * found, the list goes to processFaces with this frame's timestamp and isFinal. Several faces with
 * none chosen are drawn, and a touch listener waits for the user's pick. No faces report
 * STATUS_NO_FACE, then end or advance tracking. Status callbacks fire only when the state changes.
 */
package app.editor.tools

import android.util.Log
import com.google.android.gms.tasks.OnSuccessListener
import com.google.mlkit.vision.face.Face

/** Handles the faces found in one frame. */
class FacesSuccessHandler (timestamp : Long, processor : FaceTrackingProcessor, isFinal : Boolean) : OnSuccessListener<List<Face>> {
    val timestamp = timestamp
    val isFinal = isFinal
    val processor = processor

    override fun onSuccess(faces: List<Face>) {
        Log.d(TAG, "onSuccess: ${faces.size}")
        // Once faceRect is set, every detected face is matched against the tracked one, whatever
        // the count.
        if (processor.faceRect != null) {
            processor.processFaces(
                faces,
                timestamp, isFinal
            )
        } else if (faces.size == 1) {
            // There is only one face so no need for user to select one.
            processor.faceRect = faces.get(0).boundingBox
            // processFaces dereferences faceRect to measure distances, so it is set first; the
            // single face then lies at distance 0 and stays tracked.
            processor.processFaces(
                faces,
                timestamp,
                isFinal
            )
        } else if (faces.size > 1) {
            // Have user select which face they want to track.
            processor.detectedFaces = faces
            if (processor.state != FaceTrackingProcessor.STATUS_SELECT) {
                processor.state = FaceTrackingProcessor.STATUS_SELECT
                processor.callbacks.onStatus(FaceTrackingProcessor.STATUS_SELECT)
            }
            for (face in processor.detectedFaces!!) {
                processor.drawFace(face.boundingBox, processor.boxPaint)
            }

            // No onFail or onComplete is called on this path, so nothing here advances the
            // timeline.
            processor.canvasView.setOnTouchListener(FaceRegionTouchListener(processor, timestamp))
        } else {
            if (processor.state != FaceTrackingProcessor.STATUS_NO_FACE) {
                processor.state = FaceTrackingProcessor.STATUS_NO_FACE
                processor.callbacks.onStatus(FaceTrackingProcessor.STATUS_NO_FACE)
            }
            // In FaceTrackCallbacks, onFail seeks one 100000 step on, so the next frame gets
            // tracked.
            if (isFinal) {
                processor.callbacks.onComplete()
            } else {
                processor.callbacks.onFail()
            }
        }
    }
    companion object {
        /** Log tag.  */
        private const val TAG = "FaceTrackingProcessor"
    }
}
