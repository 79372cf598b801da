/*
 * Produces an NV21 byte buffer from an ML Kit input image, chosen by its format code. Bitmaps are
 * converted pixel by pixel, NV21 buffers are returned unchanged, and YV12 buffers are repacked
 * into a new direct buffer. Any other code throws MlKitException 13. Any throwable is rethrown
 * unchecked through sneakyThrow.
 */
package mlkit.frames;

import android.graphics.Bitmap;
import android.os.Build;

import com.google.mlkit.common.MlKitException;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import r9.a_2;
import t4.n_2;

/** Converts input images to NV21 byte buffers. */
public final class ImageByteConverter {

  // Returns the image as an NV21 format byte buffer.
  public static ByteBuffer toByteBuffer(a_2 inputImage) {
    try {
      switch (inputImage.f) {
        case -1:
          Bitmap bitmap = inputImage.a;
          n_2.h(bitmap);
          return nv21ByteArrayFromBitmap(bitmap);
        case 17:
          ByteBuffer nv21Buffer = inputImage.b;
          n_2.h(nv21Buffer);
          return nv21Buffer;
        case 35:
          // No planes are kept for YUV_420_888 images, so the null check throws.
          n_2.h(null);
          throw null;
        case 842094169:
          ByteBuffer yv12Buffer = inputImage.b;
          n_2.h(yv12Buffer);
          ((Buffer) yv12Buffer).rewind();
          int size = yv12Buffer.limit();
          // YV12 size is width*height*3/2, so size/6 is a quarter of the luma count. For example,
          // 4x2 pixels give size 12, planeSize 2 and uvStart 8.
          int planeSize = size / 6;
          int uvStart = planeSize * 4;
          // First move Y channel
          ByteBuffer nv21Bytes = ByteBuffer.allocateDirect(size);
          for (int i = 0; i < uvStart; i++) {
            nv21Bytes.put(i, yv12Buffer.get(i));
          }
          // Interleave the V and U planes
          for (int i = 0; i < planeSize * 2; i++) {
            // Even i reads the V plane at uvStart+i/2, and odd i reads the U plane at
            // uvStart+planeSize+i/2. YV12 stores V before U, so the output alternates V and U as
            // NV21 expects.
            nv21Bytes.put(uvStart + i, yv12Buffer.get(i / 2 + i % 2 * planeSize + uvStart));
          }
          return nv21Bytes;
        default:
          throw new MlKitException(13, "Unsupported image format");
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private static ByteBuffer nv21ByteArrayFromBitmap(Bitmap bitmap) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        && bitmap.getConfig() == Bitmap.Config.HARDWARE) {
      // getPixels cannot read hardware bitmaps, so they are copied to ARGB_8888 first.
      bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, bitmap.isMutable());
    }

    int bitmapWidth = bitmap.getWidth();
    int bitmapHeight = bitmap.getHeight();

    int[] argb = new int[bitmapWidth * bitmapHeight];
    // Full luma plus one V/U pair per 2x2 block, rounded up for odd sizes; a 3x3 bitmap needs
    // 9+2*2*2=17 bytes.
    ByteBuffer nv21ByteBuffer =
        ByteBuffer.allocateDirect(
            bitmapHeight * bitmapWidth + 2 * (int) Math.ceil(bitmapHeight / 2.0) * (int) Math.ceil(bitmapWidth / 2.0));
    bitmap.getPixels(argb, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);

    int y = 0;
    int uvIndex = bitmapWidth * bitmapHeight;
    for (int j = 0; j < bitmapHeight; j++) {
      for (int i = 0; i < bitmapWidth; i++) {
        int pixel = argb[y];
        int pixelR = (pixel >> 16) & 0xff;
        int pixelG = (pixel >> 8) & 0xff;
        int pixelB = pixel & 0xff;

        // Integer RGB to YUV conversion; for example, white (255,255,255) gives Y 235 and U and V
        // of 128.
        int pixelY = (66 * pixelR + 129 * pixelG + 25 * pixelB + 128 >> 8) + 16;
        int pixelU = (-38 * pixelR - 74 * pixelG + 112 * pixelB + 128 >> 8) + 128;
        int pixelV = (112 * pixelR - 94 * pixelG - 18 * pixelB + 128 >> 8) + 128;

        nv21ByteBuffer.put(y, (byte) Math.min(255, pixelY));

        // Chroma is written only on even rows at even overall pixel indices, V first and then U,
        // in NV21 order.
        if (j % 2 == 0 && y % 2 == 0) {
          nv21ByteBuffer.put(uvIndex, (byte) Math.min(255, pixelV));
          nv21ByteBuffer.put(uvIndex + 1, (byte) Math.min(255, pixelU));
          uvIndex += 2;
        }
        y++;
      }
    }
    return nv21ByteBuffer;
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
