/*
 * Finds the object's media component, follows its path changes, and reads each new media file's
 * duration back into it. The trim, speed and path getters pass straight through to that media
 * component.
 */
package com.dalrelio.lseditor.components

import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log
import app.editor.tasks.Logger

class AudioComponent : ComponentBase() {

	@Transient
	lateinit var mc: MediaComponent

	var volume = 1f
		private set


	override fun load() {
		// A component whose class is exactly MediaComponent is preferred; the fallback accepts any
		// instance, including subclasses.
		var mediaCom = this.editObject.components.find { it.javaClass == MediaComponent::class.java }
		if (mediaCom !is MediaComponent) {
			mediaCom = this.editObject.components.filterIsInstance<MediaComponent>().firstOrNull()
		}
		if (mediaCom is MediaComponent) {
			mc = mediaCom
			mc.pathChangeListener.add {
				onMediaSet(it)
			}
			// A path set before load never reached the new listener, so it is handled here
			// directly.
			if (!mc.path.isNullOrEmpty()) {
				onMediaSet(mc.path!!)
			}
		} else {
			throw Exception("Video Component requires media component!")
		}
	}

	private fun onMediaSet(path: String) {
		if (this.editObject.error) {
			return
		}
		val retriever = MediaMetadataRetriever()
		val uri = Uri.parse(path)
		try {
			retriever.setDataSource(this.context, uri)
			val time: String = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!

			val timeInmillisec: Int = time.toInt()
			// The metadata duration is in milliseconds, and multiplying by 1000 stores
			// microseconds, e.g. 2500 ms becomes 2,500,000.
			mc.duration = timeInmillisec.toLong() * 1000

			retriever.release()

		} catch (e: IllegalArgumentException) {
			val msg = "onMediaSet: " + e.message
			// Fall back to stdout when android.util.Log is not usable
			try {
				Log.d("AudioComponent", msg)
			} catch (e1: Exception) {
				println("AudioComponent" + ' ' + msg)
			}
			Logger.logger?.log("AudioComponent", msg)
		}
	}

	fun getPath() = mc.path
	fun getSpeed() = mc.speed

	fun getTrimStart() = mc.trimStart
	fun getTrimEnd() = mc.trimEnd

	companion object
}
