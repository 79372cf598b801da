/*
 * Thumbnail-loader callback for the video grid that passes each loaded bitmap and its target view
 * to ImageViews.showBitmap.
 */
package mediapicker.lists;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.media2.ThumbnailLoader;
import viewutils.ImageViews;

public final class VideoBitmapSetter implements ThumbnailLoader.ThumbnailCallback {

	@Override
	public void onThumbnailLoaded(ImageView view, Bitmap result) {
		ImageViews.showBitmap(view, result);
	}
}
