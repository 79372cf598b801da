/*
 * Stores each non-null emitted bitmap as the activity's suizi and shows it in the resolution
 * fragment's watermark view.
 */
package app.editor.listeners

import android.graphics.Bitmap
import com.lorvalor.partialblur.activities.RenderActivity
import kotlinx.coroutines.flow.FlowCollector

class SuiziBitmapCollector(val activity: RenderActivity) : FlowCollector<Bitmap?> {
    override suspend fun emit(value: Bitmap?) {
        with(activity) {
            // A null from a failed load changes nothing.
            if (value != null) {
                suizi = value
                resolutionFragment.watermarkImageView.setImageBitmap(value)
            }
        }
    }
}
