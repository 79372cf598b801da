/*
 * Base for components shown on the timeline. It looks up the object's timeline component on every
 * access and keeps itself out of rendering when loaded.
 */
package com.dalrelio.lseditor.components

import app.timeline.TimelineObjectView
import editor.core.TimelineItem

abstract class TLViewComponent : ComponentBase(),TimelineItem {

	override val timeline: TimelineComponent
		get()  {
			// An exact TimelineComponent match wins over subclasses, and the lookup throws if the
			// object has none.
			var objTl = (editObject.components.find{it.javaClass == TimelineComponent::class.java} as? TimelineComponent ?: editObject.components.filterIsInstance<TimelineComponent>().firstOrNull())!!
			return objTl
		}

	@Transient
	open lateinit var timelineObjectView: TimelineObjectView

	override fun load() {
		includeInRender = false
	}

	companion object
}
