/*
 * Wraps ArrayAdapter with the stock spinner layouts; each row's text comes from
 * ResolutionItem.toString, and rows are enabled or disabled per item through isEnabled.
 */
package app.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

/**
 * Spinner adapter of the export resolutions: each row shows its label; unsupported rows are
 * disabled and pro rows are marked.
 */
class ResolutionSpinnerAdapter(context: Context, items: List<ResolutionItem>) :
    ArrayAdapter<ResolutionSpinnerAdapter.ResolutionItem>(context, android.R.layout.simple_spinner_item, items) {

    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    /** Equal by resolution and ordered by it, lowest first. */
    class ResolutionItem(val resolution: Int, val label: String) : Comparable<ResolutionItem> {
        var isPro = false
        var isSupported = true

        override fun compareTo(other: ResolutionItem) = resolution.compareTo(other.resolution)
        /**
         * Only resolution counts, so two items with the same resolution and different labels are
         * equal, in line with hashCode.
         */
        override fun equals(other: Any?) = other is ResolutionItem && other.resolution == resolution
        override fun hashCode() = resolution
        /**
         * ArrayAdapter shows this text in each row, so a pro item reads e.g. "1080p (PRO)".
         */
        override fun toString() = if (isPro) "$label (PRO)" else label
    }

    override fun isEnabled(position: Int) = getItem(position)!!.isSupported

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getDropDownView(position, convertView, parent) as TextView
        // Greys out the row; isEnabled alone only decides whether the row can be picked.
        view.isEnabled = isEnabled(position)
        return view
    }
}
