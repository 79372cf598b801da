/*
 * Defines the editable blur object, built from a transform animation, a "Blur" timeline label and
 * a `PrivacyComponent`. `setFaceTracking` finds that component and sets its flag. The timeline
 * label also records itself as `timelineObjectView` when created.
 */
package com.lorvalor.partialblur.editor

import android.view.View
import com.dalrelio.lseditor.components.ComponentBase
import com.dalrelio.lseditor.components.TLViewComponent
import com.dalrelio.lseditor.components.TransformAnimation
import com.lorvalor.partialblur.components.PrivacyComponent
import app.editor.tasks.EditObject2
import app.timeline.TimelineLabelView

class PrivacyEdit : EditObject2() {


    @Throws(IllegalAccessException::class, InstantiationException::class)
    override fun initComponents()
    {
        // Registered in this order: transform animation, label view, privacy component.
        initComponent(TransformAnimation::class.java)
        initComponent(PrivacyTLView::class.java)
        initComponent(PrivacyComponent::class.java)
    }


    class PrivacyTLView() : TLViewComponent() {
        override fun createView(): View {
            return TimelineLabelView(context, this).apply {
                setText("Blur")
                refresh()
                // Unlike the paint label, this one also assigns the new label view to
                // `timelineObjectView`.
                timelineObjectView = this
            }
        }
    }

    fun setFaceTracking(b: Boolean) {
        var privacyComponent: PrivacyComponent? = null
        for (component: ComponentBase in components)
            // The exact class is checked first. The loop then breaks, so the first exact match
            // wins over any later subclass.
            if (component::class.java == PrivacyComponent::class.java) {
                privacyComponent = component as PrivacyComponent
                break
            }
        if (privacyComponent == null)
            privacyComponent = components.firstNotNullOfOrNull { it as? PrivacyComponent }
        // Throws if no `PrivacyComponent` was found by either search.
        privacyComponent!!.faceTracking = b
    }


    companion object {
    }

}
