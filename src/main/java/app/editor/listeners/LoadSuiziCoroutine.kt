/*
 * Returns a cold flow that, when collected, decodes the asset img/suizi.png into a bitmap and
 * emits it once.
 */
package app.editor.listeners

import android.graphics.BitmapFactory
import com.lorvalor.partialblur.activities.RenderActivity
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.flow.flow

fun loadSuizi(activity: RenderActivity) = flow {
    emit(
        with(activity) {
            val assetManager = assets
            // An IOException is printed and null is emitted, and the collector skips null.
            val suiziBitmap = try {
                val suiziStream: InputStream = assetManager.open("img/suizi.png")
                BitmapFactory.decodeStream(suiziStream)
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
            suiziBitmap
        }
    )
}
