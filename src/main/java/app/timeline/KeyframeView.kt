/*
 * A keyframe strip that draws a red vertical line at every frame boundary, with frames spaced
 * TimelineBase.pixelDensity pixels apart. It also holds one small red marker view per keyframe,
 * kept in viewList by frame number. Initial keys are stored by setInitialKeys and are handled
 * through a pre-draw listener registered in init.
 */
package app.timeline

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.Log
import android.util.SparseArray
import android.widget.RelativeLayout
import app.editor.tasks.PreDrawListener
import com.dalrelio.blurvideoeditor.R

/**
 * View that draws the frame grid and the keyframe markers
 */
class KeyframeView : RelativeLayout {
    var linePaint = Paint()
    /**
     * Each marker is one frame wide.
     */
    var mWidth = TimelineBase.pixelDensity.toInt()
    var mHeight = 10
    var viewList = SparseArray<RelativeLayout>()
    @JvmField
    var initialKeys: IntArray? = null//keyframe frame

    constructor(context: Context) : super(context) {
        init()
    }

    private fun init() {
        linePaint.color = Color.RED
        linePaint.strokeWidth = 2f
        background = context.resources.getDrawable(R.drawable.keyframe_border)

        viewTreeObserver.addOnPreDrawListener(PreDrawListener(this, InitialKeysRunnable(this)))
    }

    fun setInitialKeys(keys: IntArray) {
        initialKeys = keys
    }

    fun addKeyView(frame: Int) {
        // A frame that already has a marker is ignored, so each frame holds at most one marker
        // view.
        val presentView = viewList.get(frame)
        if (presentView != null) {
            //view is not null
            return
        }

        // Frames are 1-based, and the timeline position is shifted into this view's own
        // coordinates. For example, with pixelDensity 20, frame 5 and view x 30, the marker goes
        // at 80 − 30 = 50.
        val x = (frame - 1) * TimelineBase.pixelDensity - x
        val view = RelativeLayout(context)
        val params = RelativeLayout.LayoutParams(mWidth, mHeight)
        view.setBackgroundColor(Color.RED)
        viewList.append(frame, view)

        addView(view, params)
        view.x = x
        // Centres the marker vertically, using the height at the time of the call.
        view.y = ((height / 2) - (mHeight / 2)).toFloat()
    }

    override fun onDraw(canvas: Canvas) {

        Log.d("TLKeyframeView", "onDraw: width " + width + "h:" + height)
        val xOffset = x

        //as soon as we know relative offset of line, we use it
        val xScroll = (x / TimelineBase.pixelDensity).toInt() * TimelineBase.pixelDensity

        val offsetX = xOffset - xScroll
        val last = (width / TimelineBase.pixelDensity).toInt()
        Log.d("TLKeyframeView", "onDraw: last:" + last)
        // Draws one line more than the whole frames that fit, to cover a partly visible frame at
        // the right edge.
        for (i in 1..last + 1) {
            val currentX = i * TimelineBase.pixelDensity
            canvas.drawLine(currentX - offsetX, 0f, currentX - offsetX, height.toFloat(), linePaint)
        }

        // The lines are drawn before the superclass draws.
        super.onDraw(canvas)
    }
}
