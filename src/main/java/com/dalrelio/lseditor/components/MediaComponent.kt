/*
 * Holds an object's media state (source path, duration, trim range, speed and a data id) and
 * notifies the path listeners each time the path is assigned.
 */
package com.dalrelio.lseditor.components

import android.util.Log
import app.editor.tasks.Logger

class MediaComponent : ComponentBase() {

	var duration = 0L

	var trimStart = 0L
		private set

	var trimEnd = 0L

	var speed = 1f
		private set

	var path: String? = null
		set(value) {
			field = value
			try {
				Log.d("MediaComponent", "value set: ")
			} catch (e: Exception) {
				println("MediaComponent" + ' ' + "value set: ")
			}
			Logger.logger?.log("MediaComponent", "value set: ")
			// Listeners run on every assignment, even when the value has not changed, and each one
			// receives the path as non-null.
			for (listener in pathChangeListener) {
				listener(path!!)
			}
		}

	var dataId = 0L

	@Transient
	val pathChangeListener = ArrayList<(String) -> Unit>()

	@Transient
	val trimListener = ArrayList<(Long, Long) -> Unit>()

	init {
		// Fall back to stdout when android.util.Log is not usable
		try {
			Log.d("MediaComponent", "Init: ")
		} catch (e: Exception) {
			println("MediaComponent" + ' ' + "Init: ")
		}
		Logger.logger?.log("MediaComponent", "Init: ")
	}

	override fun load() {
	}

	companion object
}
