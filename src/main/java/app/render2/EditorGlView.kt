/*
 * A GLSurfaceView that is its own renderer, with the EGL context and config supplied by the
 * render2 factories. Touches are stored as normalized floats in a shared buffer. In paint mode,
 * the buffer is drained to nativeLib.SendTouches on the GL thread at the start of each frame,
 * under touchLock. Surface creation, resizing and drawing are forwarded to listener.
 */
package app.render2

import android.opengl.GLSurfaceView
import android.view.MotionEvent
import app.editor.tasks.NativeLib
import com.lorvalor.partialblur.activities.EditorActivity
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class EditorGlView(activity: EditorActivity) : GLSurfaceView(activity), GLSurfaceView.Renderer {

    var listener : RendererListener? = null
    private val touchListener : EditorTouchListener
    @JvmField val touchLock = Object()
    var onTouchUp : (() -> Unit)? = null
    var paintMode = false
    var touchArray = FloatArray(500)
    lateinit var nativeLib: NativeLib
    var touchArrayP = 0
    val enableTouch = true

    init {
        // GLSurfaceView accepts the context factory and config chooser only before setRenderer, so
        // these calls must stay first.
        setEGLContextFactory(app.render2.EglContextFactory())

        setEGLConfigChooser(app.render2.EglConfigChooser())
        setRenderer(this)
        touchListener = EditorTouchListener(this)
    }

    /**
     * No lock is taken here; callers must hold touchLock so a write cannot interleave with the
     * drain in onDrawFrame.
     */
    fun recordTouch(me: MotionEvent) {
        when (me.actionMasked) {
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_MOVE,
            MotionEvent.ACTION_DOWN -> {
                // Each touch takes three slots: x, y and action.
                if (touchArrayP + 2 < touchArray.size) {
                    touchArray[touchArrayP] = me.x/width
                    touchArray[touchArrayP+1] = me.y/height
                    touchArray[touchArrayP+2] = me.actionMasked.toFloat()
                    touchArrayP +=3
                }
            }
            else -> {
            }
        }
    }
    interface RendererListener {
        fun onReady()
        fun onSurfaceResized(width: Int,height: Int )
        fun onDraw()
        fun onPause()
    }
    override fun onDrawFrame(gl: GL10?) {
        if (paintMode) {
            synchronized(touchLock) {
                if (touchArrayP > 0) {
                    // nativeLib must be assigned before the first paint-mode frame with pending
                    // touches, or this lateinit access throws.
                    nativeLib.SendTouches(touchArrayP, touchArray)
                    touchArrayP = 0
                }
            }
        }
        listener?.onDraw()
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        listener?.onSurfaceResized(width, height)
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        if (enableTouch) {
            setOnTouchListener(touchListener)
        }
        listener?.onReady()
    }

}
