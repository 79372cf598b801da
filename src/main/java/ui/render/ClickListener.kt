/*
 * Bound to a RenderProgressFragment; each click shows a short toast and does nothing else.
 * requireContext throws if the fragment is not attached.
 */
package ui.render

import android.view.View
import android.widget.Toast
import com.dalrelio.blurvideoeditor.R

/** A short press on the cancel button only shows the long-press hint. */
class ClickListener(private val fragment: RenderProgressFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        Toast.makeText(fragment.requireContext(), R.string.longpress_cancel, Toast.LENGTH_SHORT).show()
    }
}
