/*
 * Each frame sets the drag view's width by linear interpolation and lifts the view with a
 * translation on the Transformation matrix, so only the width change needs a relayout.
 */
package animation

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation
import app.timeline.TimelineObjectView
import app.timeline.ViewObjectController

/**
 * Lifts the drag image of a picked-up timeline item: it grows from the item's width to
 * fixedLength and rises by addHeight pixels over the animation.
 */
class DragMoveAnimation(
    private val controller: ViewObjectController,
    private val view: TimelineObjectView,
    private val dragView: View,
    private val addHeight: Int,
    private val fixedLength: Int
) : Animation() {
    /**
     * Read once at construction, so later size changes of view do not move the starting width.
     */
    private val startWidth = view.width

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // E.g. startWidth 100, fixedLength 300 and interpolatedTime 0.5 give width 200, with the
        // view raised addHeight / 2 pixels.
        dragView.layoutParams.width = (startWidth + (fixedLength - startWidth) * interpolatedTime).toInt()
        t.matrix.setTranslate(0f, -addHeight * interpolatedTime)
        dragView.requestLayout()
    }
}
