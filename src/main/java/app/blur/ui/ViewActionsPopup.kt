/*
 * Runs the action that a timeline item's popup reports: the flag picks delete, the privacy editor,
 * a move, or keyframe animation of the item's transform. Each action finds its component by type
 * in the item's component list. Animation mode hides every layer and add button and builds a
 * single keyframe row for the item under a new top bar. It then hands that layout to the layer
 * manager through ViewTask and opens the keyframe menu at the player's current position.
 */
package app.blur.ui

import android.view.View
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import app.editor.tasks.EditObject2
import app.timeline.KeyframeView
import app.timeline.TimelineBase
import com.dalrelio.blurvideoeditor.R
import com.dalrelio.lseditor.components.TransformAnimation
import com.lorvalor.partialblur.activities.EditorActivity
import com.lorvalor.partialblur.components.PrivacyComponent
import com.lorvalor.partialblur.editor.PartialBlurEditor
import com.lorvalor.partialblur.editor.TimelineManager
import com.lorvalor.partialblur.editortools.EditorToolHost
import editor.core.TimelineItem
import app.timeline.LayerManager
import ui.popup.BasePopupWindow
import view.ViewTask

/**
 * The actions of a timeline item's popup: delete (flag 0), edit, move and animate. It is the
 * popup's dismiss listener, so isShowing is cleared when the popup closes.
 */
class ViewActionsPopup(val editor: PartialBlurEditor) : PopupWindow.OnDismissListener {
    var isShowing = false
    var editObject: EditObject2? = null
    /**
     * These are the flags onItemClick matches; 0 means delete and has no named constant.
     */
    val privacyAction = 1
    val moveAction = 2
    val transformAction = 3

    val actionListener = object : BasePopupWindow.OnItemClickListener {
        override fun onItemClick(flag: Int, item: EditObject2) {
            val activity = editor.getContext() as EditorActivity
            val timeline = editor.timelineManager as TimelineManager
            when (flag) {
                0 -> editor.deleteEditObject(item.id)
                // Kotlin's first throws NoSuchElementException if the item has no component of the
                // wanted type, so each action needs its component to be present.
                privacyAction -> EditorToolHost(activity).showPrivacyEditor(item.components.first { it is PrivacyComponent } as PrivacyComponent)
                moveAction -> timeline.setMovingView(item.components.first { it is TimelineItem } as TimelineItem)
                transformAction -> animate(timeline, item, item.components.first { it is TransformAnimation } as TransformAnimation)
            }
        }
    }

    /**
     * Shows only the item's keyframe line under a top bar, with the keyframe menu, and targets the
     * item's transform so touches on the preview move it.
     */
    private fun animate(timeline: TimelineManager, item: EditObject2, anim: TransformAnimation) {
        val manager: LayerManager = timeline.layerManager
        val context = timeline.context
        timeline.viewObjectController.active = false
        // Every layer row and add button is hidden, so only the keyframe row built below stays
        // visible.
        for (i in 0 until manager.layers.size()) manager.layers.valueAt(i).visibility = View.GONE
        for (i in 0 until manager.addButtons.size()) manager.addButtons.valueAt(i).visibility = View.GONE
        timeline.emptylayer.visibility = View.GONE
        timeline.addNewLayerButton.visibility = View.GONE

        val height = LayerManager.itemHeight
        val topBar = RelativeLayout(context).apply { setBackgroundResource(R.color.edtools_button) }
        timeline.topContainer.addView(topBar, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height / 2))
        val label = TextView(context).apply { setText(R.string.anim) }
        timeline.optionsContainer.addView(label, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height))
        val layers = RelativeLayout(context)
        val keyframeView = KeyframeView(context)
        // Start and width in pixels come from the item's times, e.g. start 2000 and end 5000 with
        // timePerPixel 10 give x 200 and width 300.
        val start = (item.timeline.startTime / TimelineBase.timePerPixel).toInt()
        val width = ((item.timeline.endTime - item.timeline.startTime) / TimelineBase.timePerPixel).toInt()
        layers.addView(keyframeView, RelativeLayout.LayoutParams(width, height))
        keyframeView.x = start.toFloat()
        keyframeView.setInitialKeys(anim.keys)
        timeline.horizontalScrollContainer.addView(layers, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height))
        // The three new views are stored on the manager first, because ViewTask(1, manager) lays
        // them out from there.
        manager.layerTopBar = topBar
        manager.layerLabel = label
        manager.horizontalLayers = layers
        // the label beside the top bar, the keyframe line 20dp (half an item) below it
        ViewTask(1, manager).run()

        // The keyframe menu must already exist; !! throws if it is null.
        val menu = timeline.keyframeMenu!!
        menu.setKeyframeView(keyframeView)
        menu.setSettingController(anim)
        menu.visibility = View.VISIBLE
        // Syncs the timeline to the player's current position before the transform is selected.
        timeline.setCurrentTime(editor.frameTimer.getPosition())
        anim.select()
    }

    override fun onDismiss() {
        isShowing = false
    }
}
