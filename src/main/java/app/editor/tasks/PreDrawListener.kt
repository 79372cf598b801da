/*
 * Runs an action once, just before the view's next draw, by unregistering itself first.
 */
package app.editor.tasks

import android.view.View
import android.view.ViewTreeObserver

class PreDrawListener(private val view: View,
                      private val action: Runnable?) :
    ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        view.viewTreeObserver.removeOnPreDrawListener(this)
        action!!.run()
        return true
    }
}
