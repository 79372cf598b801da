/*
 * Base for editor popups tied to one EditObject2: the popup sizes itself to its content and holds
 * one ViewClickListener, built with flag 1 and this popup, that subclasses attach to their
 * buttons.
 */
package ui.popup

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import app.click.ViewClickListener
import com.lorvalor.partialblur.activities.EditorActivity
import app.editor.tasks.EditObject2

open class BasePopupWindow(activity: EditorActivity, val item: EditObject2) : PopupWindow(activity) {
    protected val clickListener = ViewClickListener(1, this)
    val context: Context = activity
    /**
     * Set by subclasses once their layout is inflated.
     */
    var buttonContainer: LinearLayout? = null
    var listener: OnItemClickListener? = null

    init {
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    companion object {
        val DEFAULT_MARGIN = 0
    }

    interface OnItemClickListener {
        fun onItemClick(flag: Int, item: EditObject2)
    }
}
