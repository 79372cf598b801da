/*
 * A Runnable that realigns every add button with its layer after layers move. It then resizes the
 * options container to one row per layer plus one. Layers without an add button are skipped.
 */
package app.timeline

import android.util.DisplayMetrics
import android.widget.RelativeLayout

internal class LayerPositionUpdater(private val manager: LayerManager) : Runnable {

    override fun run() {
        val spacing = 5
        //update ui
        val context = manager.context
        // Converts 5 dp to pixels. For example, densityDpi 320 gives 10 px, so a layer at y 200
        // puts its button at 210.
        val spacingPx = (spacing * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).toInt()
        val layers = manager.layers
        val count = layers.size()
        for (i in 0 until count) {
            val layerView = layers.valueAt(i)
            val layerY = layerView.y

            //update add button
            val addButton = manager.addButtons.get(layerView.layerId)
            if (addButton != null) {
                addButton.y = layerY + spacingPx
            }
        }
        //update options
        val timeline = manager.timeline
        val l = timeline.optionsContainer.layoutParams as RelativeLayout.LayoutParams
        // This uses the same height rule as AddButtonUpdater: one row per layer plus one extra
        // row.
        l.height = LayerManager.itemHeight * (layers.size() + 1)
        timeline.optionsContainer.layoutParams = l
    }

}
