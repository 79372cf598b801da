/*
 * Opens a RatioPopup for the activity and its overlay helper below the crop ratio button, with a
 * transparent background, the activity's popup animation style and focus, so it takes key input.
 */
package editor.ui;

import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;

import com.dalrelio.blurvideoeditor.R;
import com.lorvalor.tools.VideoToolsActivity;
import ui.popup2.RatioPopup;

public final class VideoRatioClickListener implements View.OnClickListener {
    public final VideoToolsActivity activity;

    public VideoRatioClickListener(VideoToolsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Log.d("VideoToolsActivity", "showRatioPopup: ");
        PopupWindow popupWindow = new RatioPopup(activity, activity.overlayHelper);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(androidx.core.content.ContextCompat.getColor(activity,
                android.R.color.transparent)));
        popupWindow.setAnimationStyle(R.style.AppTheme_PopupWindowAnimTopLeft);

        // Offsets are in pixels: 100 right of the button's left edge and 0 below its bottom.
        popupWindow.showAsDropDown(activity.cropRatioButton, 100, 0);
    }
}
