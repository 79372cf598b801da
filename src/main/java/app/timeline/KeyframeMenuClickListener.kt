/*
 * Handles clicks on the keyframe menu buttons, choosing the action by the view's Int tag. Tag 0
 * adds a keyframe at the scroll position, 1 deletes the current keyframe and its marker, and 3
 * opens the settings tab. Tag 2 leaves keyframe editing and restores the normal layer timeline. A
 * tag that is not an Int throws a ClassCastException, and any other Int does nothing.
 */
package app.timeline

import android.view.View
import com.dalrelio.lseditor.timeline.TLKeyframeMenu

internal class KeyframeMenuClickListener(private val menu: TLKeyframeMenu) : View.OnClickListener {

    override fun onClick(view: View) {
        when (view.tag as Int) {
            0 -> {
                menu.addKeyframeAtScroll()
            }
            1 -> {
                menu.animationComponent.deleteKeyframe(menu.currentFrame)
                //delete key view at same time
                val keyframeView = menu.keyframeView
                val frame = menu.currentFrame
                // The marker is looked up by frame before its entry is deleted on the next line,
                // because the lookup needs that entry.
                keyframeView.removeView(keyframeView.viewList.get(frame))
                keyframeView.viewList.delete(frame)

                // The menu state is refreshed only after both the keyframe and its marker are
                // gone.
                menu.refreshState()
                //deselect keyframe
                val handler = menu.timeline.timelineHandler
                if (handler != null) {
                    handler.onSelectionCleared()
                }
            }
            3 ->
                menu.animationComponent.openSettingsTab()
            2 -> {
                // Case 2 undoes the per-layer editing view. It hides the menu, reactivates the
                // view object controller and removes the top bar, horizontal layers and label. It
                // then shows every layer, the empty layer, every add button and the new-layer
                // button again.
                menu.animationComponent.destroy()
                menu.visibility = View.GONE
                menu.timeline.viewObjectController.active = true
                val layerManager = menu.timeline.layerManager
                val timelineBase = layerManager.timeline
                timelineBase.topContainer.removeView(layerManager.layerTopBar)
                //show all layers again
                val layers = layerManager.layers
                val count = layers.size()
                for (i in 0 until count) {
                    val view = layers.valueAt(i)
                    view.visibility = View.VISIBLE
                }
                timelineBase.emptylayer.visibility = View.VISIBLE
                timelineBase.horizontalScrollContainer.removeView(layerManager.horizontalLayers)
                timelineBase.optionsContainer.removeView(layerManager.layerLabel)
                //add buttons too
                val addButtons = layerManager.addButtons
                val countAdd = addButtons.size()
                for (i in 0 until countAdd) {
                    addButtons.valueAt(i).visibility = View.VISIBLE
                }

                menu.timeline.addNewLayerButton.visibility = View.VISIBLE

                // Unlike case 1, this case requires a handler and throws a NullPointerException if
                // none is set.
                val handler = menu.timeline.timelineHandler!!
                handler.onDragStarted()
                handler.onLayoutChanged()
            }
        }
    }
}
