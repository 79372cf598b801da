/*
 * bind must run first, because it sets the lateinit item and editObject that startTime, endTime,
 * length and compareTo read, and viewController must be set before any touch arrives. onTouch
 * records the press on ACTION_DOWN and redraws a resize through setSpan on each ACTION_MOVE. It
 * commits on ACTION_UP or ACTION_CANCEL, through drop for a drag or setStartEnd for a resize.
 * spanStart and spanEnd carry the last pixel span to that commit, and the item's own times stay
 * unchanged until then.
 */
package app.timeline

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import app.editor.tasks.EditObject2
import com.dalrelio.lseditor.components.ComponentBase
import editor.core.TimelineItem
import java.util.Collections

/**
 * One item on a timeline layer, bound to a TimelineItem. Spans its TimelineComponent's time range
 * (timePerPixel microseconds per pixel). A tap reports onObjectTouched, a long press starts a move
 * (ObjectLongClickListener), the selection handles resize it; a drop or resize writes the new
 * range back to the TimelineComponent and reports onLayoutChanged. Sorted by start time.
 */
open class TimelineObjectView(context: Context) : RelativeLayout(context), View.OnTouchListener,
    Comparable<TimelineObjectView> {
    /**
     * Set by bind; reading it, or startTime, endTime, length or compareTo, before bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var item: TimelineItem
    lateinit var editObject: EditObject2
    var editId = -1
    var layer: LayerView? = null
    lateinit var viewController: ViewObjectController
    var editLayout: View = this
    var defaultBackground: Drawable? = null
    /**
     * x at the last ACTION_DOWN; drop puts the item back here when the ghost view is hidden.
     */
    var oldPosX = 0f
    var moveState = 0
    var selectState = 0
    private var mode = 0

    /**
     * A copy from MotionEvent.obtain, because the framework reuses the event passed to onTouch
     * once the call returns.
     */
    @JvmField var lastTouchEvent: MotionEvent? = null
    /**
     * 0 idle, 1 pressed on the item itself, 2 pressed on a selection handle; reset to 0 when the
     * touch ends.
     */
    @JvmField var touchState = 0
    @JvmField var longPressed = false
    @JvmField var dragStartX = 0f
    @JvmField var dragging = false
    @JvmField var resizing = false
    @JvmField var touchOffsetX = 0f
    var touchX0 = 0f
    var touchY0 = 0f
    var offsetX = 0f
    var offsetY = 0f
    private var resizeStart = false
    private var spanStart = 0
    private var spanEnd = 0

    val startTime: Long get() = item.timeline.startTime
    val endTime: Long get() = item.timeline.endTime
    val length: Long get() = item.timeline.length

    fun bind(item: TimelineItem, mode: Int) {
        this.item = item
        this.mode = mode
        // The item must be a ComponentBase; any other TimelineItem makes this cast throw
        // ClassCastException.
        editObject = (item as ComponentBase).editObject
        editId = item.id
        setOnTouchListener(this)
        isLongClickable = true
        isHapticFeedbackEnabled = false
        setOnLongClickListener(ObjectLongClickListener(this))
    }

    fun setBackgroundDrawble(drawable: Drawable?) {
        defaultBackground = drawable
        editLayout.background = drawable
    }

    fun hasMode(mode: Int): Boolean = this.mode == mode

    fun canStartMove(mode: Int): Boolean = moveState == 3 && hasMode(mode)

    open fun refresh() {
        invalidate()
    }

    /**
     * Records the pixel span for the commit in onTouch; setSpan(100, 250) gives a 150 px wide view
     * at x = 100 and reuses the existing layout params when there are any.
     */
    fun setSpan(startX: Int, endX: Int) {
        spanStart = startX
        spanEnd = endX
        val params = layoutParams ?: LayoutParams(0, LayerManager.itemHeight)
        params.width = endX - startX
        params.height = LayerManager.itemHeight
        layoutParams = params
        x = startX.toFloat()
    }

    fun updateLayout() {
        // Integer pixels from microseconds: with timePerPixel 10000, startTime 2000000 and length
        // 1500000 give start 200 and width 150. The width comes from length, so it stays the same
        // whichever way start rounds.
        val start = (startTime / Timeline.timePerPixel).toInt()
        setSpan(start, start + (length / Timeline.timePerPixel).toInt())
    }

    override fun compareTo(other: TimelineObjectView): Int = startTime.compareTo(other.startTime)

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        lastTouchEvent = MotionEvent.obtain(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchX0 = event.rawX
                touchY0 = event.rawY
                offsetX = event.x
                offsetY = event.y
                touchOffsetX = event.x
                oldPosX = x
                longPressed = false
                touchState = 1
                if (v !== this) {
                    // a selection handle: resize from that side
                    resizing = true
                    resizeStart = v === viewController.leftHandle
                    touchState = 2
                }
            }
            MotionEvent.ACTION_MOVE -> if (resizing) {
                // dx is measured from the press and applied to the stored times, which don't
                // change until the commit, so moves don't add up. With a span of 200..350 and the
                // left handle, dx -50 gives 150..350 and dx -250 clamps the start to 0. The end is
                // held between start + 1 and the timeline's limit, so the width is always at least
                // 1 px.
                val dx = (event.rawX - touchX0).toInt()
                val start = (startTime / Timeline.timePerPixel).toInt()
                val end = (endTime / Timeline.timePerPixel).toInt()
                if (resizeStart) setSpan((start + dx).coerceIn(0, end - 1), end)
                else setSpan(start, (end + dx).coerceIn(start + 1, layerManagerTimeline().limit))
                viewController.positionHandles()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) drop()
                else if (resizing) {
                    // Pixels back to microseconds: spanStart 150 with timePerPixel 10000 becomes
                    // 1500000.
                    item.timeline.setStartEnd(spanStart * Timeline.timePerPixel, spanEnd * Timeline.timePerPixel)
                    viewController.positionHandles()
                    layerManagerTimeline().timelineHandler?.onLayoutChanged()
                } else if (touchState == 1 && !longPressed && event.actionMasked == MotionEvent.ACTION_UP) {
                    layerManagerTimeline().timelineHandler?.onObjectTouched(item, event)
                }
                dragging = false
                resizing = false
                longPressed = false
                touchState = 0
            }
        }
        // true consumes a handle's events; false leaves the item's events to the view's own
        // long-click detection.
        return v !== this
    }

    private fun layerManagerTimeline(): Timeline = viewController.timeline

    /**
     * Puts the item where the layer's ghost view shows it and writes the new range back.
     */
    private fun drop() {
        val controller = viewController
        controller.autoScroller.running = false
        controller.dragView.visibility = View.GONE
        controller.arrowView.visibility = View.GONE
        // drop needs layer set; a null layer throws here.
        val layer = this.layer!!
        val ghost = layer.ghostView
        val newX = if (ghost.visibility == View.VISIBLE) ghost.x else oldPosX
        ghost.visibility = View.GONE
        // toLong truncates, so a ghost at x 123.7 starts at 123 * timePerPixel; the length is kept
        // and the item moves to the ghost's layer.
        val start = newX.toLong() * Timeline.timePerPixel
        item.timeline.layer = layer.layerId
        item.timeline.setStartEnd(start, start + length)
        visibility = View.VISIBLE
        updateLayout()
        Collections.sort(layer.sortedViews)
        controller.clearSelection()
        layerManagerTimeline().timelineHandler?.onLayoutChanged()
    }
}
