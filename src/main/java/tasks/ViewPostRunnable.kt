/*
 * A Runnable holding the dragged item view, a kind number and the controller that owns the drag
 * image and the scroll view.
 */
package tasks

import app.timeline.TimelineObjectView
import app.timeline.ViewObjectController

/**
 * Posted to the main thread by the auto-scroller while an item is dragged (kind 1): the drag
 * image follows the finger and the timeline is redrawn, so the ghost is placed again.
 */
class ViewPostRunnable(
    private val view: TimelineObjectView,
    private val kind: Int,
    private val controller: ViewObjectController
) : Runnable {
    override fun run() {
        // With no touch recorded yet, the run does nothing, not even the redraw.
        val event = view.lastTouchEvent ?: return
        if (kind == 1 && view.dragging) {
            // Keeps the finger's grab offset: a raw x of 300 with offsetX 40 puts the drag image
            // at 260.
            controller.dragView.x = event.rawX - view.offsetX
        }
        controller.scrollView.invalidate()
    }
}
