/*
 * Kind picks the screen: 0 treats target as UpgradeDialog and any other value as PhotoCropTool, so
 * a mismatched pair throws ClassCastException.
 */
package ui.dialog;

import android.view.View;

import com.lorvalor.tools.PhotoCropTool;

import ui.popup2.RatioPopup;

/**
 * Kind 0: the upgrade dialog's buy button (dismiss, then onUpgrade). Kind 1: PhotoCropTool's ratio
 * button.
 */
public final class RatioClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public RatioClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                UpgradeDialog dialog = (UpgradeDialog) target;
                // Closing first means onUpgrade runs after the dialog is gone.
                dialog.dismiss();
                dialog.getListener().onUpgrade();
                return;
            }
            default: {
                // The chosen ratio goes to the crop screen's applyRatio.
                PhotoCropTool tool = (PhotoCropTool) target;
                // The popup is anchored below the ratio button and receives applyRatio as a method
                // reference bound to this tool.
                new RatioPopup(tool, tool::applyRatio).showAsDropDown(tool.ratioButton);
            }
        }
    }
}
