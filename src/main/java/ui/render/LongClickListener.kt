package ui.render

import android.view.View

/** Long press on the progress screen's cancel button: stops the render through stateObserver. */
class LongClickListener(private val fragment: RenderProgressFragment) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        fragment.stateObserver?.invoke()
        return true
    }
}
