/*
 * Shows the edit tab for one PrivacyComponent: blur and pixelate buttons, an OK button, an
 * inverted switch, and the settings panel for privacyType inside the container. The component
 * constructor gives the panel a PrivacyChangeListener. The no-argument constructor leaves the
 * component null, and onCreateView closes such a tab before any component access. loadTab swaps
 * the panel and needs onCreateView to have set container first.
 */
package app.editor.tools

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.widget.SwitchCompat

import app.click.ScrollListener
import app.editor.listeners.MainMultiClickListener
import app.editor.listeners.RenderMultiClickListener
import app.privacy.PrivacyChangeListener
import app.tabs.GenericSettingsView
import app.tabs.TabFragment

import com.dalrelio.blurvideoeditor.R
import com.lorvalor.partialblur.components.PrivacyComponent

class PrivacyEditFragment : TabFragment {
    /**
     * privacyType is copied from the component so that the first loadTab call opens the panel
     * matching its current type.
     */
    constructor(c : PrivacyComponent) : super() {
        changeListener = PrivacyChangeListener(this)
        privacyComponent = c
        privacyType = c.privacyType
    }

    /**
     * Leaves privacyComponent null: the system restores the tab this way (after a rotation or
     * process death), and onCreateView then closes it.
     */
    constructor() : super() {
        // onCreateView returns before calling loadTab when privacyComponent is null, so this
        // listener is never attached there.
        changeListener = ScrollListener(this)
    }

    /**
     * loadTab handles only 0 (shape panel) and 1 (pixelate panel); any other value leaves
     * settingsView null and throws on the !! access.
     */
    @JvmField var  privacyType = DEFAULT_PRIVACY_TYPE

    @JvmField var  privacyComponent : PrivacyComponent? = null

    private  lateinit var  changeListener : GenericSettingsView.ValueChangeListener

    private  var  container: RelativeLayout? = null

    override fun onCreateView(inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?) : View {
        val view : View = inflater.inflate(R.layout.tab_privacy_edit, container, false)
        // A restored tab has no component to edit; the layer can be opened again from the timeline.
        if (privacyComponent == null) {
            // The inflated view is still returned, because onCreateView must return a non-null
            // View.
            closeTab()
            return view
        }
        this.container = view.findViewById(R.id.container)
        view.findViewById<View>(R.id.blur_button).setOnClickListener(
            MainMultiClickListener(
            1, this))
        view.findViewById<View>(R.id.pixelate_button).setOnClickListener(
            RenderMultiClickListener(
            1, this))
        // ok_button is looked up as nullable, so a layout without it is accepted.
        view.findViewById<View?>(R.id.ok_button)?.setOnClickListener(TabClickAction(0, this))

        //Inverted checkbox
        val invertedCheckbox = view.findViewById<SwitchCompat>(R.id.inverted_cb)
        // The switch is set before its listener is attached, so this initial value does not
        // trigger InvertToggleListener.
        invertedCheckbox.isChecked = privacyComponent!!.inverted
        invertedCheckbox.setOnCheckedChangeListener(
            InvertToggleListener(
            this
        )
        )
        loadTab(privacyType)

        return view
    }

    fun loadTab(tabId : Int) {
        var settingsView : GenericSettingsView? = null

        when (tabId) {
            // Both panels edit the same settings object; only the layout differs.
            0 -> settingsView = GenericSettingsView(context, R.layout.frag_pb_shape, privacyComponent!!.settings)
            1 -> settingsView = GenericSettingsView(context, R.layout.tab_pixelate, privacyComponent!!.settings)
        }
        settingsView!!.setOnChangeListener(changeListener)

        val params : RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        // Clearing first keeps one panel in the container when the type changes.
        container!!.removeAllViews()
        container!!.addView(settingsView, params)
    }

    companion object {
        /** The default privacy type.  */
        const val DEFAULT_PRIVACY_TYPE = 0
    }
}
