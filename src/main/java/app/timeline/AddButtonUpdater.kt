/*
 * A Runnable that refreshes the options column for one layer. When its flag is set, it builds a
 * circular plus button, places it level with the layer and stores it in the manager's addButtons
 * map under the layer's id. On every run it then resizes the shared options container to one row
 * per layer plus one extra row.
 */
package app.timeline

import android.util.DisplayMetrics
import android.widget.ImageView
import android.widget.RelativeLayout
import com.dalrelio.blurvideoeditor.R

internal class AddButtonUpdater(private val manager: LayerManager, private val layer: LayerView) : Runnable {
    private val showAddButton: Boolean

    init {
        showAddButton = false
    }

    override fun run() {

        val context = manager.context
        val timeline = manager.timeline

        if (showAddButton) {
            //show add button
            val buttonSize = 30
            // Converts 30 dp to pixels. For example, densityDpi 480 gives 30 × 480 / 160 = 90 px,
            // which makes 9 px of padding and an offset of 15 px below the layer's top.
            val pixelSize = buttonSize * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
            val params = RelativeLayout.LayoutParams(pixelSize.toInt(), pixelSize.toInt())

            //create button
            val addButton = ImageView(context)
            addButton.setImageDrawable(timeline.resources.getDrawable(R.drawable.ic_plus_24dp))
            addButton.background = timeline.resources.getDrawable(R.drawable.ripple_circle)
            addButton.setPadding((pixelSize / 10).toInt(), (pixelSize / 10).toInt(), (pixelSize / 10).toInt(), (pixelSize / 10).toInt())
            timeline.optionsContainer.addView(addButton, params)
            addButton.y = pixelSize / 6 + layer.y
            addButton.setOnClickListener(GhostClickListener(manager, layer))
            // Keyed by layerId so LayerPositionUpdater can move this button later and the keyframe
            // menu can show it again.
            manager.addButtons.put(layer.layerId, addButton)
        }
        val layoutParams = timeline.optionsContainer.layoutParams as RelativeLayout.LayoutParams
        // The extra row leaves room below the layers. For example, 3 layers with itemHeight 120
        // make the container 480 px tall.
        layoutParams.height = (manager.layers.size() + 1) * LayerManager.itemHeight
        timeline.optionsContainer.layoutParams = layoutParams
    }
}
