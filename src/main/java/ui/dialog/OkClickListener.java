/*
 * One listener class serves two screens, chosen by kind: 0 casts target to UpgradeDialog and any
 * other value casts it to PhotoCropTool. A kind that does not match its target throws
 * ClassCastException on click.
 */
package ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.lorvalor.tools.PhotoCropTool;

/**
 * Kind 0: the upgrade dialog's watch-ad button (dismiss, then onWatchAd). Kind 1: PhotoCropTool's
 * OK button.
 */
public final class OkClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public OkClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                UpgradeDialog dialog = (UpgradeDialog) target;
                // Dismissed before the callback, so the dialog is already gone when onWatchAd
                // runs.
                dialog.dismiss();
                dialog.getListener().onWatchAd();
                return;
            }
            default: {
                // Returns the image with its crop as uvs, then closes the crop screen.
                PhotoCropTool tool = (PhotoCropTool) target;
                // The corners are stored on the image before it is serialized, so the JSON put
                // under ImageObject carries them.
                tool.image.uvs = tool.cropView.getNormalizedCorners();
                Intent data = new Intent();
                data.putExtra("ImageObject", new Gson().toJson(tool.image));
                // The result is set before finish so the caller receives RESULT_OK along with this
                // data.
                tool.setResult(Activity.RESULT_OK, data);
                tool.finish();
            }
        }
    }
}
