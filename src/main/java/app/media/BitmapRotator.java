/*
 * Rotates by building a rotation Matrix and passing it to a filtered Bitmap.createBitmap; at 90 or
 * 270 degrees the result's width and height are swapped.
 */
package app.media;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Turns a bitmap clockwise by a number of degrees.
 */
public final class BitmapRotator {

    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
