/*
 * Turns a click into onLayerAction(editId) on the layer's listener; while that listener is null,
 * the click does nothing.
 */
package app.timeline

import android.view.View

/**
 * Click on the transition button of an auto-packed layer's item: reports a layer action for it.
 */
class TimelineClickHandler(private val layer: LayerView, private val editId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        layer.listener?.onLayerAction(editId)
    }
}
