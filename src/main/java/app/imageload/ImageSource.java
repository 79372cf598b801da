/*
 * Contract for anything that supplies a bitmap together with a key.
 */
package app.imageload;

import android.graphics.Bitmap;

public interface ImageSource
{
    Bitmap getBitmap();

    String getKey();

}
