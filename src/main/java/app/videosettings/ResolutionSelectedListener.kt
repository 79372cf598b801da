/*
 * Relays spinner choices from RenderSettingsFragment's resolution spinner. It stores the chosen
 * entry's resolution in the fragment and forwards it to the fragment's listener, which must
 * already be initialized.
 */
package app.videosettings

import android.view.View
import android.widget.AdapterView
import app.editor.tasks.Logger
import app.ui.ResolutionSpinnerAdapter

class ResolutionSelectedListener(
    private val renderFragment: RenderSettingsFragment
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The cast requires the spinner's adapter to hold ResolutionItem objects; any other item
        // type throws ClassCastException.
        val selectedItem =
            renderFragment.resolutionSpinner.getItemAtPosition(position) as ResolutionSpinnerAdapter.ResolutionItem
        Logger.LogHelper.logInfo(
            "RenderSettingsFrag",
            "onItemSelected: " + selectedItem.label + " r:" + selectedItem.resolution + " isS:" + selectedItem.isSupported
        )

        renderFragment.selectedResolution = selectedItem.resolution
        renderFragment.listener.onResolutionSelected(selectedItem.resolution)
    }

    /**
     * A cleared selection leaves the last selectedResolution unchanged.
     */
    override fun onNothingSelected(adapterView: AdapterView<*>?) {}
}
