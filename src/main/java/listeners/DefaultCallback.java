/*
 * Passes each loaded bitmap straight to ImageViews.showBitmap, which sets it on the requested view
 * and turns that view visible.
 */
package listeners;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.media2.ThumbnailLoader;

import viewutils.ImageViews;

/**
 * Shows each loaded thumbnail in the view it was requested for.
 */
public final class DefaultCallback implements ThumbnailLoader.ThumbnailCallback {
    @Override
    public void onThumbnailLoaded(ImageView view, Bitmap result) {
        ImageViews.showBitmap(view, result);
    }
}
