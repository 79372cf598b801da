package app.editor.tools

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import app.editor.tasks.EditorBase

import com.google.android.gms.internal.ads.my1
import com.google.android.gms.tasks.TaskExecutors
import com.google.mlkit.vision.common.InputImage
import com.dalrelio.blurvideoeditor.R
import com.dalrelio.lseditor.components.TransformAnimation
import com.dalrelio.lseditor.components.TransformComponent
import com.lorvalor.partialblur.editor.PartialBlurEditor
import com.lorvalor.partialblur.editor.TimelineManager

import java.nio.Buffer
import java.nio.IntBuffer

/**
 * Controls the face tracking: sends rendered frames to [FaceTrackingProcessor] and records the
 * tracked face as transform keyframes.
 */
class FaceTrackController constructor(
    /** The Transform animation that will be controlled by the face tracker.  */
    val transformAnimation : TransformAnimation,
    /** The editor whose frames are tracked.  */
    val editor : PartialBlurEditor
) {
    /** Detects and follows the face in the frames.  */
    lateinit var faceTrackingProcessor : FaceTrackingProcessor
    /** The overlay that draws face lines.  */
    lateinit var faceRectView : ImageView

    /**
     * A listener that sends each frame to the face detector, triggered after the editor
     * renders a new frame.
     */
    val drawListener = EditorDrawListener()

    /** A listener for successful/failure face results from [FaceTrackingProcessor].  */
    val faceTrackListener = FaceTrackCallbacks()

    /**
     * Reads each rendered frame back from GL and hands it to the face detector.
     */
    inner class EditorDrawListener : EditorBase.FrameCallback {

        // glReadPixels needs the current GL context, so this must run on the render thread.
        override fun onFrame() {
            Log.d("FaceTrackSettings", "afterDraw: ")
            // A frame within 100000 µs of the timeline end is final. For example, with an end of
            // 5000000, a frame at 4950000 is final.
            val isFinal = editor.frameTimer.getPosition() + 100000 >=
                    transformAnimation.editObject.timeline.endTime

            val processor = faceTrackingProcessor
            val time = editor.frameTimer.getPosition()
            val width = editor.glView!!.width
            val height = editor.glView!!.height
            Log.d("FaceTrackingProcessor", "progressImage: w:${width}h:$height")
            // Holds one Int per pixel. The RGBA bytes land in memory order, and
            // copyPixelsFromBuffer copies them unchanged into the ARGB_8888 bitmap.
            val buffer = IntBuffer.allocate(width * height)
            (buffer as Buffer).position(0)
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer)
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap.copyPixelsFromBuffer(buffer)
            // GL rows start at the bottom, so flip the image vertically
            val matrix = Matrix()
            matrix.postScale(1f, -1f, 0f, 0f)
            var image = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false)
            // The detector gets the smaller scaledWidth × scaledHeight frame. Its rects come back
            // in those units, and drawFace multiplies them by SCALE.
            if (processor.scale > 1) {
                image = Bitmap.createScaledBitmap(
                    image, processor.scaledWidth,
                    processor.scaledHeight, false
                )
            }
            Log.d("FaceTrackingProcessor", "receiveFace: $time")

            val input = InputImage.fromBitmap(image, 0)
            // Both handlers carry this frame's time and isFinal, so a result maps back to the
            // frame it came from.
            val task = processor.detector.process(input)
            val executor = TaskExecutors.MAIN_THREAD
            task.addOnSuccessListener(executor, FacesSuccessHandler(time, processor, isFinal))
            task.addOnFailureListener(executor, FaceFailureHandler(time, processor, isFinal))
        }
    }

    /** Callbacks for when the FaceTrackingProcessor finishes. */
    inner class FaceTrackCallbacks : FaceTrackingProcessor.Listener {

        override fun onFaceSuccess(timestamp: Long, faceRect: Rect, isFinal: Boolean) {
            // Frame index in the timeline for the timestamp: 1-based steps of 0.1 s
            val time = (timestamp / 100000).toInt() + 1
            Log.d("FaceTrackSettings", "onFaceSuccess!: time:$timestamp frame:$time")
            // Edges of the face rect in normalized device coordinates
            val right = (faceRect.right.toFloat() / faceTrackingProcessor.scaledWidth.toFloat()) * 2f - 1f
            val left = (faceRect.left.toFloat() / faceTrackingProcessor.scaledWidth.toFloat()) * 2f - 1f
            val top = (faceRect.top.toFloat() / faceTrackingProcessor.scaledHeight.toFloat()) * 2f - 1f
            val bottom = (faceRect.bottom.toFloat() / faceTrackingProcessor.scaledHeight.toFloat()) * 2f - 1f
            // Canvas aspect times 5. For example, 1920×1080 gives about 8.89.
            val ratio = editor.project.canvasWidth.toFloat() / editor.project.canvasHeight * 5f
            // Position is the box midpoint and scale is its half size, with y negated. For
            // example, left -0.5, right 0.5 and ratio 8.89 give x 0 and half width 4.44.
            val faceTransform = TransformComponent.Transform(
                TransformComponent.Vec3(
                    (right + left).div(2) * ratio,
                    -1 * (top + bottom).div(2) * 5f
                ),
                scale = TransformComponent.Vec3(
                    (right - left) * ratio / 2f,
                    (bottom - top) * 5f / 2f
                )
            )

            //Insert keyframe in the timeline at the timestamp.
            transformAnimation.setKeyframe(time, faceTransform)

            // Steps 100000 µs forward so the next frame gets tracked. The final frame stops here.
            if (!isFinal) {
                editor.seek(editor.frameTimer.getPosition() + 100000, true)
            }
        }

        override fun onFail() {
            Log.d("FaceTrackSettings", "onFail: ")
            // A failed frame still steps forward, so one missed face does not stop the run.
            editor.seek(editor.frameTimer.getPosition() + 100000, true)
        }

        override fun onComplete() {
            Log.d("FaceTrackSettings", "onComplete: ")
            // Removing the listener first stops further frames being sent for detection.
            editor.frameCallbacks.remove(drawListener)
            val container = editor.activity.videoCont
            container.removeView(faceRectView)
            editor.activity.faceTrackView.visibility = View.GONE
            (editor.timelineManager as TimelineManager).visibility = View.VISIBLE
            editor.activity.menuView.visibility = View.VISIBLE
            editor.glView!!.renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY

            editor.post {
                // Snaps to a 100000 µs step, so 1234567 becomes 1200000. It is posted, so it runs
                // after the view changes above.
                editor.seek((editor.frameTimer.getPosition() / 100000) * 100000, false)
            }

        }

        override fun onStatus(status: Int) {
            my1.c("onStatus() called with: status = ", status, "FaceTrackSettings")
            val text : TextView = editor.activity.faceTrackView.findViewById(R.id.facetrack_text)
            text.visibility = View.VISIBLE
            // Any other status leaves the text visible with its previous content.
            when (status) {
                FaceTrackingProcessor.STATUS_SELECT -> {
                    text.setText(R.string.select_face)
                    text.setTextColor(Color.WHITE)
                }
                FaceTrackingProcessor.STATUS_TRACKING -> {
                    text.setText(R.string.tracking)
                    text.setTextColor(Color.WHITE)
                }
                FaceTrackingProcessor.STATUS_NO_FACE -> {
                    text.setText(R.string.no_face_found)
                    text.setTextColor(Color.RED)
                }
                FaceTrackingProcessor.STATUS_LOST -> {
                    text.setText(R.string.face_lost)
                    text.setTextColor(Color.RED)
                }
            }
        }
    }

    init {
        // The stop button ends tracking the way the last frame does.
        editor.activity.findViewById<View>(R.id.facetrack_stop_button).setOnClickListener { faceTrackListener.onComplete() }
    }
}
