/*
 * Exposes an Int id, a TimelineComponent and a method that creates a View.
 */
package editor.core

import android.view.View
import com.dalrelio.lseditor.components.TimelineComponent

interface TimelineItem {
    val id: Int
    val timeline: TimelineComponent
    fun createView(): View
}
