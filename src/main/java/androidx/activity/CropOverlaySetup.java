/*
 * Fits the crop overlay over a PhotoCropTool's image once that image has a size. The overlay takes
 * the image's width, height and position, and a CropOverlay wraps it at that size. The tool's
 * stored ratio type is applied last, so it works on the final crop area.
 */
package androidx.activity;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrelio.blurvideoeditor.R;
import com.lorvalor.tools.PhotoCropTool;

import editor.ui.CropOverlay;

/**
 * The app's runnable for the photo crop screen (kind 2), run once the image is laid out: lays the
 * crop overlay over the shown image, sizes the crop to it and applies the requested ratio type.
 */
public final class CropOverlaySetup implements Runnable {
    public final int kind;
    public final Object target;

    public CropOverlaySetup(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        PhotoCropTool tool = (PhotoCropTool) target;
        ImageView image = tool.imageView;
        ImageView overlay = tool.findViewById(R.id.crop_overlay);
        ViewGroup.LayoutParams params = overlay.getLayoutParams();
        // getWidth and getHeight are 0 before layout, so the overlay would collapse if this ran
        // earlier.
        params.width = image.getWidth();
        params.height = image.getHeight();
        overlay.setLayoutParams(params);
        overlay.setX(image.getX());
        overlay.setY(image.getY());
        tool.cropView = new CropOverlay(overlay);
        tool.cropView.setSize(image.getWidth(), image.getHeight());
        // -3 none, -2 original, -1 device, as the ratio popup passes them; n > 0 is n:1.
        tool.applyRatio(tool.cropRatioType, 1);
    }
}
