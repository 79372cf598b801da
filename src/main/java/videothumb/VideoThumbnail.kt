/*
 * Draws a row of video frames across its width: prepareRetriever opens the video and records its
 * length, then start decodes evenly spaced frames off the main thread, scales them to thumbWidth
 * by thumbHeight and adds each as an ImageView in order. Width and thumbnail size must be set
 * before start, and the retriever is released after one pass.
 */
package videothumb

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.ceil

@SuppressLint("ViewConstructor")
class VideoThumbnail constructor(context: Context) : RelativeLayout(context, null) {

    lateinit var mediaMetadataRetriever: MediaMetadataRetriever
    var duration: Long = 0
    var thumbWidth = 0
    var thumbHeight = 0

    /**
     * This method just to initialize MediaMetadataRetriever with source from uri
     *
     * @param context a [Context] initialize MediaMetadataRetriever
     * @param uri a [Uri] of video
     */
    fun prepareRetriever(context: Context, uri: Uri) {
        mediaMetadataRetriever = MediaMetadataRetriever()
        mediaMetadataRetriever.setDataSource(context, uri)
        val time = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        time?.let {
            // The metadata gives milliseconds, and scaling to microseconds matches the unit
            // getFrameAtTime takes.
            this.duration = it.toLong() * 1000
            Log.d("VideoThumbnail", "prepareRetriever duration: $duration")
        }
    }

    /**
     * Start extraction frame in video
     */
    fun start() {
        // Decoding runs on the IO dispatcher so frame reads do not block the UI thread.
        CoroutineScope(Dispatchers.IO).launch {
            extractFrames()
        }
    }

    /**
     * Extract frame in video, scale it to size thumbWidth x thumbHeight
     * and add ImageView to view
     */
    private suspend fun extractFrames() {
        val thumbCount = width.toFloat() / thumbWidth
        // With width 1000 and thumbWidth 300, thumbCount is about 3.33, so frames sit about 0.3 of
        // the duration apart.
        val thumbIntervalUs = (duration / thumbCount).toLong()

        // The inclusive range runs ceil(thumbCount) + 1 times, five in that example, at 0 through
        // 1.2 of the duration.
        for (i in 0..ceil(thumbCount).toInt()) {
            val timeForStamp = i * thumbIntervalUs
            Log.d("VideoThumbnail", "getFrame time:$timeForStamp thread: ${Thread.currentThread().name}")
            var bitmap: Bitmap? = mediaMetadataRetriever.getFrameAtTime(timeForStamp, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
            if (bitmap != null) {
                bitmap = Bitmap.createScaledBitmap(bitmap, thumbWidth, thumbHeight, false)
                val offset = (duration - timeForStamp)
                // At 0.9 of the duration only a third of an interval remains, so the frame is
                // cropped to 100 of 300 pixels.
                if (offset < thumbIntervalUs) {
                    val cropWidth = ((offset.toFloat() / thumbIntervalUs) * thumbWidth).toInt()
                    if (cropWidth > 0) {
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, cropWidth, thumbHeight)
                    }
                }
            }
            // Views are created and added on the main thread.
            withContext(Dispatchers.Main) {
                Log.d("VideoThumbnail", "setBitmap thread: ${Thread.currentThread().name}")
                val imageView = ImageView(context)
                imageView.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
                addView(imageView)
                imageView.setImageBitmap(bitmap)
                imageView.x = (i * thumbWidth).toFloat()
            }
        }
        mediaMetadataRetriever.release()
        Log.d("VideoThumbnail", "extractFrames: thumbCount:$thumbCount thumbSec:$thumbIntervalUs")
    }
}
