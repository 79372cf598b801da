/*
 * Serves two screens. Settings changes are ignored, and a share intent is wrapped in a system
 * chooser started from the ShareFragment target, with the label unused.
 */
package app.click

import android.content.Intent
import app.ShareFragment
import app.tabs.GenericSettingsView

/** A settings tab with no component takes no action; the share screen's scroll opens the chooser. */
class ScrollListener(val target: Any) : GenericSettingsView.ValueChangeListener, ShareHandler {
    override fun onChange(map: java.util.HashMap<*, *>) = Unit

    override fun onShare(intent: Intent, label: String) {
        (target as ShareFragment).startActivity(Intent.createChooser(intent, null))
    }
}
