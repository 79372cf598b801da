package editor.core

import android.view.MotionEvent

/**
 * onScroll gets a Long delta; removeLayer gets a layer id rather than a TimelineItem.
 */
interface TimelineTouchListener {
    fun onDown()
    fun onScroll(dx: Long)
    fun removeItemView(item: TimelineItem)
    fun addItemView(item: TimelineItem)
    fun removeLayer(layerId: Int)
    fun onTouch(ev: MotionEvent)
}
