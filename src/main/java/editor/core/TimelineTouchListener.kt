package editor.core

import android.view.MotionEvent

/**
 * onScroll gets a Long delta; onSelect gets an index rather than a TimelineItem.
 */
interface TimelineTouchListener {
    fun onDown()
    fun onScroll(dx: Long)
    fun onDragStart(item: TimelineItem)
    fun onDragEnd(item: TimelineItem)
    fun onSelect(index: Int)
    fun onTouch(ev: MotionEvent)
}
