/*
 * Calls onCancel only when it is set. Returning true consumes the long press, so no click follows
 * it.
 */
package ui.render

import android.view.View

/** Long press on the progress screen's cancel button: stops the render through onCancel. */
class LongClickListener(private val fragment: RenderProgressFragment) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        fragment.onCancel?.invoke()
        return true
    }
}
