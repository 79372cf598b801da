/*
 * Holds the layer state shared by the timeline classes: layer views and their add buttons by layer
 * id, option views, the views used while editing one layer, and the index of a pending insertion.
 * Its listener moves the arrow view when a layer moves and passes layer actions and add requests
 * to the timeline handler. Construction sets the shared itemHeight used by the updaters and sizes
 * the options container to three rows.
 */
package app.timeline

import android.content.Context
import android.util.DisplayMetrics
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

class LayerManager(@JvmField val timeline: TimelineBase) {
    val layers = SparseArray<LayerView>()
    val addButtons = SparseArray<ImageView>()
    val context: Context = timeline.context
    val layerListener: LayerView.LayerListener = object : LayerView.LayerListener {
        // Index 0 hides the arrow. For any other index, the arrow is centred on the layer's x
        // within the visible scroll area. For example, a scroll width of 1000, newX 700, scrollX
        // 200 and arrow width 40 give x = 500 + 500 − 20 = 980.
        override fun onLayerMoved(index: Int, layer: LayerView, newX: Float) {
            val viewObjectController = timeline.viewObjectController
            val arrowView = viewObjectController.arrowView
            if (index == 0) {
                arrowView.visibility = View.GONE
            } else {
                arrowView.visibility = View.VISIBLE
                val layerHeight = layer.height.toFloat()
                val controllerTimeline = viewObjectController.timeline
                val relativeX = newX - controllerTimeline.scrollView.scrollX
                //x relative to the visible scroll area, centered on the arrow
                arrowView.x = controllerTimeline.scrollView.width / 2.0f + relativeX - arrowView.width / 2.0f
                //arrow is pinned below the layer
                arrowView.y = layer.y + layerHeight
            }
        }

        override fun onLayerAction(editId: Int) {
            // Throws a NullPointerException if no timeline handler is set.
            timeline.timelineHandler!!.onDragEnded()
        }

        override fun onAddClicked(position: Int) {
            // The position is stored before the handler is called, so the handler can read where
            // the new layer goes.
            pendingIndex = position
            timeline.timelineHandler!!.onAddLayer()
        }
    }
    @JvmField var pendingIndex: Int = 0
    var layerCount: Int = 0
    val optionViews = SparseArray<View>()
    var layerTopBar: RelativeLayout? = null

    //layer-related stuff
    var layerLabel: TextView? = null
    var horizontalLayers: RelativeLayout? = null

    init {
        // Sets 40 dp in pixels, for example 80 px at densityDpi 320. Because it lives in the
        // companion, every LayerManager shares it, and each construction overwrites it.
        itemHeight = (40 * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).toInt()
        // Places the new-layer button on the third row, below two item rows.
        timeline.addNewLayerButton.y = (2 * itemHeight).toFloat()
        val layoutParams = timeline.optionsContainer.layoutParams as RelativeLayout.LayoutParams
        layoutParams.height = itemHeight * 3
        timeline.optionsContainer.layoutParams = layoutParams
    }

    fun getLayer(layerId: Int): LayerView {
        // Looks the layer up by its id, not by its position in the array.
        return layers.get(layerId)
    }

    companion object {
        @JvmField var itemHeight: Int = 0
    }
}
