/*
 * Decodes the suizi bitmap on Dispatchers.IO, then hands it to SuiziBitmapCollector in the calling
 * coroutine's context.
 */
package app.editor.listeners

import com.lorvalor.partialblur.activities.RenderActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn

suspend fun resolutionInitCoroutine(activity: RenderActivity) {
	with(activity) {
		loadSuizi(this)
			.flowOn(Dispatchers.IO)
			.collect(SuiziBitmapCollector(this))
	}
}
