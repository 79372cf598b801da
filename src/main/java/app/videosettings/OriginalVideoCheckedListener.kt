/*
 * Hides the fragment's advancedTab while the box is checked and shows it again when unchecked;
 * this listener changes nothing else.
 */
package app.videosettings

import android.view.View
import android.widget.CompoundButton

/**
 * The "original" box: when checked the source video's own size and bitrate are used, so the
 * resolution and quality choices are hidden.
 */
class OriginalVideoCheckedListener(private val fragment: RenderSettingsFragment) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        fragment.advancedTab.visibility = if (isChecked) View.GONE else View.VISIBLE
    }
}
