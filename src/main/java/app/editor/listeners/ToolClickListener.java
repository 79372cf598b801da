package app.editor.listeners;

import android.view.View;

import com.lorvalor.partialblur.activities.EditorActivity;

import app.videosettings.RenderSettingsFragment;
import bc.Intrinsics;

/**
 * Kind 0 asks the editor to show its exit dialog. Any other kind forwards the buy-pro click to the
 * settings fragment's listener.
 */
public final class ToolClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ToolClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                EditorActivity activity = (EditorActivity) target;
                int defaultFlag = EditorActivity.defaultFlag;
                Intrinsics.e("this$0", activity);
                activity.showExitDialog();
                return;
            }
            default: {
                RenderSettingsFragment fragment = (RenderSettingsFragment) target;
                int defaultFlag = RenderSettingsFragment.defaultFlag;
                Intrinsics.e("this$0", fragment);
                // A null listener ends in a throw rather than the click being silently dropped.
                if (fragment.listener == null) {
                    Intrinsics.g("listener");
                    throw null;
                }
                fragment.listener.onBuyProClicked();
                return;
            }
        }
    }
}
