/*
 * A static helper that sets the bitmap and then marks the view VISIBLE; DefaultCallback calls it
 * for every loaded thumbnail.
 */
package viewutils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows a loaded thumbnail: the adapters hide the view (INVISIBLE) until its bitmap arrives.
 */
public final class ImageViews {
    public static void showBitmap(ImageView view, Bitmap bitmap) {
        view.setImageBitmap(bitmap);
        view.setVisibility(View.VISIBLE);
    }
}
