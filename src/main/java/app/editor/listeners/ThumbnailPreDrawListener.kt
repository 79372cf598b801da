/*
 * On the view's first pre-draw, once its size is known, it sets square thumbnails from the height,
 * starts loading and unregisters itself.
 */
package app.editor.listeners

import android.util.Log
import android.view.ViewTreeObserver
import videothumb.VideoThumbnail

class ThumbnailPreDrawListener(
    val view: VideoThumbnail
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        Log.d(
            "TLVideoView",
            "thumbnail onPreDraw: width:" + view.width + " height:" + view.height
        )
        view.thumbWidth = view.height
        view.thumbHeight = view.height
        view.start()
        // 执行完成之后，必须移除，否则会不停的调用onPreDraw
        view.viewTreeObserver.removeOnPreDrawListener(this)
        // False cancels drawing for this frame.
        return false
    }
}
