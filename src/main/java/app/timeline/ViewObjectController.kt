/*
 * Coordinates selecting and drag-moving timeline items: it places two handles beside the selected
 * item, shows a bitmap snapshot of the item in a drag overlay with a bounce animation, and runs a
 * background loop that scrolls the horizontal scroll view while a drag or resize touch sits near
 * either side. startMove sets selected and locks both scroll views; clearSelection undoes that and
 * hides the handles. AutoScroller reads selected from its own thread and posts scroll steps and
 * ViewPostRunnable to the main thread. Item x values are in content coordinates whose origin lies
 * half a scroll-view width right of the scroll origin.
 */
package app.timeline

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.PopupMenu
import animation.DragMoveAnimation
import com.dalrelio.blurvideoeditor.R
import com.dalrelio.lseditor.ui.ExtendedScrollView
import kotlin.math.min
import tasks.ViewPostRunnable

class ViewObjectController(val timeline: Timeline) {
    /**
     * Item currently selected or being moved; null when nothing is selected. clearSelection and
     * positionHandles use !!, so they must only run while it is set.
     */
    @JvmField var selected: TimelineObjectView? = null
    @JvmField val scrollView: ExtendedScrollView = timeline.scrollView
    @JvmField var active: Boolean = true
    /**
     * Set false when the bounce animation starts and true when it ends.
     */
    var animationDone = false
    val dragView: View
    val arrowView: ImageView
    var moveAnimation: DragMoveAnimation? = null
    val leftHandle: ImageView
    val rightHandle: ImageView
    /**
     * drawingRect and screenLocation are reused by every isPointInView call, so each call
     * overwrites the previous result.
     */
    val drawingRect = Rect()
    /**
     * One runnable instance; each startMove starts a new thread running it.
     */
    val autoScroller = AutoScroller()
    val screenLocation = IntArray(2)

    init {
        dragView = timeline.findViewById(R.id.timeline_dragView)

        arrowView = timeline.findViewById(R.id.timeline_arrow)
        arrowView.visibility = View.GONE

        leftHandle = timeline.findViewById(R.id.timeline_lefthandle)
        rightHandle = timeline.findViewById(R.id.timeline_righthandle)

        scrollView.viewTreeObserver.addOnPreDrawListener(PreDrawDragListener(this))
    }

    fun clearSelection() {
        // Notifies the handler first, then restores the item's default background and unlocks both
        // scroll views that startMove locked.
        timeline.timelineHandler!!.onSelectionCleared()
        val sel = selected!!
        Log.d("TimelineObjectView", "unselect: ")
        sel.selectState = 1
        sel.editLayout.background = sel.defaultBackground
        scrollView.interceptBlocked = false
        timeline.verticalScrollView.scrollLocked = false

        selected = null
        leftHandle.visibility = View.GONE
        rightHandle.visibility = View.GONE
    }

    fun positionHandles() {
        leftHandle.visibility = View.VISIBLE
        rightHandle.visibility = View.VISIBLE

        val metrics = timeline.context.resources.displayMetrics
        // Five density-independent pixels in pixels, e.g. 480 dpi gives 480/160*5 = 15 px, so size
        // below is 90 px.
        val margin = metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT * 5
        val sel = selected!!
        // Item width in pixels, from its time length divided by time per pixel.
        val w2 = (sel.length / Timeline.timePerPixel).toInt()

        // Converts content x to screen x: with scrollX 300 and width 1000, an item at x 400 lands
        // at 400 - 300 + 500 = 600.
        val half = (-scrollView.scrollX).toFloat() + scrollView.width / 2.toFloat()
        val x = half + sel.x
        val y = sel.layer!!.y + margin
        val size = 6.toFloat() * margin

        // The left handle sits entirely left of the item's start and the right handle starts at
        // its right edge.
        leftHandle.x = x - size
        leftHandle.y = y

        rightHandle.x = x + w2.toFloat()
        rightHandle.y = y

        // Touches on either handle go to the selected item's own touch listener.
        leftHandle.setOnTouchListener(selected)
        rightHandle.setOnTouchListener(selected)
    }

    /**
     * Re-places the handles of the selected item after the layer moved its items.
     */
    fun updateValues() {
        // Only re-places handles while they are shown, that is after positionHandles and before
        // clearSelection or startMove hides them.
        if (selected != null && leftHandle.visibility == View.VISIBLE) positionHandles()
    }

    /**
     * Content x at the scroll view's left edge, e.g. scrollX 300 and width 1000 give -200.
     */
    val centerOffset: Int
        get() = timeline.scrollView.scrollX - (timeline.scrollView.width / 2.toFloat()).toInt()


    fun isPointInView(v: View, x: Int, y: Int): Boolean { // Check if the given view has a point within the
// boundaries of its drawing Rect
// The view's drawing Rect represents it's location within the global
// coordinate system.
        val r = drawingRect
        // x and y must be screen coordinates, such as a MotionEvent's raw values, because the rect
        // is shifted by the view's screen location.
        v.getDrawingRect(r)
        v.getLocationOnScreen(screenLocation)
        r.offset(screenLocation[0], screenLocation[1])
        val contains = r.contains(x, y)
        Log.d("ViewObjectController", "inViewInBounds: Contains:$contains")
        return contains
    }

    fun showMoveMenu(v: View, toEnd: Boolean) {
        val wrapper = ContextThemeWrapper(
            timeline.context,
            android.R.style.Theme_Material_Dialog_Alert
        )
        //Creating the instance of PopupMenu
        val popup = PopupMenu(wrapper, v)
        // toEnd only changes the label of item id 0; ids 0, 1 and 2 are what the listener
        // receives.
        if (toEnd) {
            popup.menu.add(0, 0, 0, timeline.context.getString(R.string.mtoend))
        } else {
            popup.menu.add(0, 0, 0, timeline.context.getString(R.string.mtostart))
        }
        popup.menu.add(0, 1, 0, "Move to Current")
        popup.menu.add(0, 2, 0, "Move to Time")

        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(ControllerMenuItemListener())
        popup.show()
    }

    fun startMove(view: TimelineObjectView) {
        Log.d("ViewObjectController", "startMoveView: ")
        selected = view
        // Synthetic down event at the item's recorded touch point; only its raw coordinates are
        // used, to place the overlay.
        val touchEvent = MotionEvent.obtain(
            0,
            0,
            MotionEvent.ACTION_DOWN,
            view.touchX0,
            view.touchY0,
            0
        )
        Log.d("ViewObjectController", "startMoveView: RAWX" + touchEvent.rawX)
        // Locks both scroll views so the drag gesture stays with the item.
        scrollView.interceptBlocked = true
        timeline.verticalScrollView.scrollLocked = true

        leftHandle.visibility = View.GONE
        rightHandle.visibility = View.GONE

        val w = (view.length / Timeline.timePerPixel).toInt()
        // Overlay width is capped at the container width, e.g. an item 1500 px wide in a 1080 px
        // container gives 1080.
        val fixedLength = min(timeline.optionsContainer.width, w)
        val actualLength = scrollView.width
        val xPos = scrollView.scrollX
        // True when the item's screen x is negative, i.e. its start is scrolled off the left. If
        // its end is on screen, the grab offset keeps the same distance to the item's end within
        // the capped overlay; otherwise the hidden width is subtracted, e.g. scrollX 2000, half
        // 500, x 1000 hides 500 px, so offset 700 becomes 200.
        if (view.x + actualLength / 2 - scrollView.scrollX < 0) {
            // View starts left of the visible area: adjust the grab offset
            val half = actualLength / 2f
            val left = view.x + half
            val wf = w.toFloat()
            if (xPos + actualLength > left + wf) {
                val width = (wf - view.offsetX).toInt()
                view.offsetX = (fixedLength - width).toFloat()
            } else {
                view.offsetX = view.offsetX - (scrollView.scrollX - view.x) + half
            }
        }
        Log.d("ViewObjectController", "startMoveView w:$w getL:" + view.length)

        val full = dragView
        full.visibility = View.VISIBLE
        val fullLParams = full.layoutParams
        fullLParams.width = fixedLength
        fullLParams.height = LayerManager.Companion.itemHeight
        full.requestLayout()
        // The snapshot has the item's full size even when the overlay is narrower.
        val bitmap = Bitmap.createBitmap(
            view.width,
            view.height,
            Bitmap.Config.ARGB_8888
        ) //Bitmap.Config.ARGB_8888 for best quality
        val canvas = Canvas(bitmap)
        view.layout(view.left, view.top, view.right, view.bottom)
        view.draw(canvas)
        val res = timeline.context.resources
        full.background = BitmapDrawable(res, bitmap)
        val fix = IntArray(2)
        timeline.optionsContainer.getLocationInWindow(fix)
        // Keeps the grab point under the finger; y is made relative to the container's top in the
        // window.
        full.x = touchEvent.rawX - view.offsetX
        full.y = touchEvent.rawY - fix[1] - view.offsetY
        val d = timeline.context.resources.displayMetrics.densityDpi.toFloat()
        // 80 density-independent pixels, handed to the animation.
        val addHeight =
            (d / DisplayMetrics.DENSITY_DEFAULT * 80).toInt()
        val bounceAnim = DragMoveAnimation(
            this, view,
            dragView, addHeight, fixedLength
        )
        moveAnimation = bounceAnim
        bounceAnim.duration = 300
        bounceAnim.interpolator = DecelerateInterpolator()
        bounceAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                animationDone = false
            }

            override fun onAnimationEnd(animation: Animation) {
                animationDone = true
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })

        full.startAnimation(bounceAnim)
        val touchThread = Thread(autoScroller, "moveT")
        touchThread.start()
    }

    inner class AutoScroller : Runnable {
        @Volatile
        var running: Boolean = false
        override fun run() {
            running = true
            // Auto-scroll zones are the outer thirds of the container, e.g. width 1080 gives 360
            // and 720.
            val xzone2: Int = timeline.optionsContainer.width / 3 * 2
            val xzone1: Int = timeline.optionsContainer.width / 3
            while (running) {
                try {
                    // Polls about every 32 ms; playing is reset to false only when the touch sits
                    // in the middle third or after the loop ends.
                    Thread.sleep(32)
                    scrollView.playing = true
                    val sel: TimelineObjectView? = selected
                    if (sel != null) {
                        if (sel.lastTouchEvent == null) {
                        } else if (sel.dragging || sel.resizing) {
                            if (sel.lastTouchEvent!!.rawX > xzone2) {
                                // Speed grows with depth into the zone: rawX 1020 gives (1020 -
                                // 720) / 10 = 30 px per tick, and rawX 60 gives (60 - 360) / 10 =
                                // -30.
                                val proportion: Int =
                                    ((sel.lastTouchEvent!!.rawX - xzone2.toFloat()) / 10).toInt()
                                // Scrolling is posted because this loop runs off the main thread.
                                scrollView.post { scrollView.scrollBy(proportion, 0) }
                                scrollView.playing = true
                            } else if (sel.lastTouchEvent!!.rawX < xzone1) {
                                val proportion: Int =
                                    ((sel.lastTouchEvent!!.rawX - xzone1.toFloat()) / 10).toInt()
                                scrollView.post { scrollView.scrollBy(proportion, 0) }
                                scrollView.playing = true
                            } else {
                                scrollView.playing = false
                            }
                            // Posted on every tick while the item is dragging or resizing, whether
                            // or not a scroll happened.
                            Handler(Looper.getMainLooper()).post(
                                ViewPostRunnable(
                                    sel,
                                    1, this@ViewObjectController
                                )
                            )
                        }
                    }
                } catch (ex: InterruptedException) {
                    ex.printStackTrace()
                }
            }
            scrollView.playing = false
        }
    }
}
