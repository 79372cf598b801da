package app.click

import android.view.View
import android.app.Activity
import ui.popup.BasePopupWindow

class ViewClickListener(val mEvent: Int, val target: Any?) :
    View.OnClickListener {

    override fun onClick(view: View) {
        when (mEvent) {
            // target must match the type this mEvent expects, or the cast throws
            // ClassCastException on click; unknown events assume an Activity.
            POPUP_ITEM_CLICK -> (target as BasePopupWindow).run {
                dismiss()
                // The clicked view's tag must be an Int; the popup is dismissed before the
                // listener runs.
                listener?.onItemClick(view.tag as Int, item)
            }
            else -> (target as Activity).onBackPressed()
        }
    }

    companion object {
        const val NODE_EDITOR_CLICK = 0
        const val POPUP_ITEM_CLICK = 1
    }
}
