/*
 * Forwards the slider's setting map, cast to string keys, to the tab's privacyComponent; the
 * component must be set, or !! throws.
 */
package app.privacy

import app.editor.tools.PrivacyEditFragment
import app.tabs.GenericSettingsView

/** Passes a released slider's value on to the tab's privacy component. */
class PrivacyChangeListener(private val tab: PrivacyEditFragment) : GenericSettingsView.ValueChangeListener {
    @Suppress("UNCHECKED_CAST")
    override fun onChange(map: java.util.HashMap<*, *>) {
        tab.privacyComponent!!.updateSettings(map as Map<String, Any?>)
    }
}
