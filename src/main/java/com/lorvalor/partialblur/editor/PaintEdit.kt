/*
 * Defines the editable paint object: its component set is a timeline label reading "Paint" plus a
 * `PaintPrivacyComponent`. A getter lets callers reach that component directly.
 */
package com.lorvalor.partialblur.editor

import android.view.View
import com.dalrelio.lseditor.components.ComponentBase
import com.dalrelio.lseditor.components.TLViewComponent
import com.lorvalor.partialblur.components.PaintPrivacyComponent
import app.editor.tasks.EditObject2
import app.timeline.TimelineLabelView

class PaintEdit : EditObject2() {
    @Throws(IllegalAccessException::class, InstantiationException::class)
    override fun initComponents() {
        // Registers the label view first, then the paint component.
        initComponent(PaintPrivacyTLView::class.java)
        initComponent(PaintPrivacyComponent::class.java)
    }

    class PaintPrivacyTLView() : TLViewComponent() {
        override fun createView(): View {
            return TimelineLabelView(context, this).apply {
                setText("Paint")
                refresh()
            }
        }
    }

    val paintPrivacyComponent: PaintPrivacyComponent get() {
        // Prefers an exact class match. It then falls back to the first instance assignable to
        // `PaintPrivacyComponent`, such as a subclass. If none is present, `!!` throws.
        for (component: ComponentBase in components)
            if (component::class.java == PaintPrivacyComponent::class.java)
                return component as PaintPrivacyComponent
        return components.firstNotNullOfOrNull { it as? PaintPrivacyComponent }!!
    }
}
