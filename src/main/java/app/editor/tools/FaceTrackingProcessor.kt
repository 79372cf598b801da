package app.editor.tools

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.util.Log
import android.widget.ImageView

import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetector
import com.google.mlkit.vision.face.FaceDetectorOptions
import com.lorvalor.partialblur.activities.EditorActivity

/**
 * Detects faces in editor frames with ML Kit, follows the chosen face and draws its box on an
 * overlay.
 */

class FaceTrackingProcessor(
    /** A reference to the top Activity.  */
    context : EditorActivity,
    /** Callback for the status of face tracking.  */
    listener : FaceTrackController.FaceTrackCallbacks
                        ) {

    /** Callback for the status of face tracking.  */
    val callbacks : Listener = listener

    /** A scale factor between the detected frame size and the overlay size.  */
    val scale : Int = 2

    /** ImageView that will contain the canvas with lines drawn dynamically.  */
    lateinit var canvasView: ImageView

    /** Bitmap behind [canvas], shown in [canvasView]. */
    lateinit var bitmap : Bitmap

    /** Draws the face boxes into [bitmap]. */
    lateinit var canvas : Canvas

    /** Paint used to draw the last known face while the face is lost.  */
    val redPaint : Paint = Paint()

    /** Bounding box of the detected face.  */
    var faceRect : Rect? = null

    /** Faces found while the user still has to pick one.  */
    var detectedFaces: List<Face>? = null

    /** The maximum distance between this frame's faces and the original face's center.  */
    var maxFaceDistance = 0f

    /** Size of the frames sent to the face detector.  */
    var scaledWidth : Int = 0
    var scaledHeight : Int = 0

    /** Paint used to draw the tracked face.  */
    val boxPaint : Paint = Paint()

    /** The ML Kit face detector. */
    val detector : FaceDetector

    /** Last status reported to [callbacks]. */
    var state = -1

    /** Interface that allows for tracking status.  */
    interface Listener {
        /** Process Status for the face track. */
        fun onStatus(status : Int)

        /**
         * Called once the Processor successfully finds a face. The timestamp is used to find the
         * temporal position of where the face has been found.
         */
        fun onFaceSuccess(timestamp : Long, faceRect : Rect, isFinal : Boolean)

        /** Any frame where a face was not detected.  */
        fun onFail()

        /** Called once tracking is finished.  */
        fun onComplete()
    }

    init {
        val options = FaceDetectorOptions.Builder().setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_NONE)
            .setContourMode(FaceDetectorOptions.CONTOUR_MODE_NONE).setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_NONE)
            .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST).enableTracking().setMinFaceSize(0.1f).build()
        detector = FaceDetection.getClient(options)
    }

    /**
     * Picks the detected face closest to the tracked one, draws it and reports the result to
     * [callbacks].
     */
    fun processFaces(faces : List<Face>, time : Long, isFinal : Boolean) {
        // Clears the overlay on every call, so an old box never stays on screen.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

        var newFaceRect : Rect? = null
        // faceRect must already be set here. FacesSuccessHandler sets it before the first call.
        if (faces.isNotEmpty()) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

            var minDistance = 10000f

            for (face in faces) {
                val box = face.boundingBox
                val dx = faceRect!!.exactCenterX() - box.exactCenterX()
                val dy = faceRect!!.exactCenterY() - box.exactCenterY()
                val distance = Math.sqrt((dy * dy + dx * dx).toDouble()).toFloat()
                // Keeps the largest distance of any face seen across all frames, not just of the
                // chosen one.
                maxFaceDistance = Math.max(distance, maxFaceDistance)
                if (distance < minDistance) {
                    // The chosen face must carry a tracking id
                    val trackingId : Int? = face.trackingId
                    // A closer face with no tracking id throws NullPointerException here.
                    trackingId!!
                    newFaceRect = box
                    minDistance = distance
                }
            }
            // Distance of the closest face from the tracked one
            val closestX = faceRect!!.exactCenterX() - newFaceRect!!.exactCenterX()
            val closestY = faceRect!!.exactCenterY() - newFaceRect!!.exactCenterY()
            maxFaceDistance = Math.max(Math.sqrt((closestY * closestY + closestX * closestX).toDouble()).toFloat(), maxFaceDistance)
        }

        // A new rect means tracking. Only an old rect means lost, and the last box is drawn red.
        // With neither, nothing is drawn.
        if (newFaceRect != null) {
            // onStatus fires only when the status changes, not on every frame.
            if (state != STATUS_TRACKING) {
                state = STATUS_TRACKING
                callbacks.onStatus(STATUS_TRACKING)
            }
            faceRect = newFaceRect
            drawFace(faceRect!!, boxPaint)
            callbacks.onFaceSuccess(time, faceRect!!, isFinal)
            // On the final frame, onComplete follows onFaceSuccess.
            if (isFinal) {
                callbacks.onComplete()
            }
        } else if (faceRect != null) {
            if (state != STATUS_LOST) {
                state = STATUS_LOST
                callbacks.onStatus(STATUS_LOST)
            }
            Log.d(TAG, "red face")
            drawFace(faceRect!!, redPaint)
            // The final frame ends the run. Otherwise onFail moves on to the next frame.
            if (isFinal) {
                callbacks.onComplete()
            } else {
                callbacks.onFail()
            }
        } else if (isFinal) {
            callbacks.onComplete()
        } else {
            callbacks.onFail()
        }
    }

    /**
     * Draws the face box, scaled to the overlay, and shows the overlay bitmap.
     */
    fun drawFace(faceRect : Rect, paint : Paint) {
        // Draw rectangles around faces
        val scaledRect = Rect(faceRect)
        // Scales detector units up to overlay units. For example, left 90 becomes 180 with SCALE
        // 2.
        scaledRect.top *= scale
        scaledRect.bottom *= scale
        scaledRect.left *= scale
        scaledRect.right *= scale

        this.canvas.drawRect(scaledRect, paint)
        canvasView.setImageBitmap(bitmap)
    }

    companion object {
        private const val TAG = "FaceTrackingProcessor"

        /** Possible status of the face tracker.  */
        const val STATUS_SELECT = 0
        const val STATUS_TRACKING = 1
        const val STATUS_NO_FACE = 2
        const val STATUS_LOST = 3
    }
}
