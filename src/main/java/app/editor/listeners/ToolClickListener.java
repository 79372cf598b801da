/*
 * Handles a click in one of two ways chosen by kind. Kind 0 asks an EditorActivity to show its
 * exit dialog. Any other kind tells a RenderSettingsFragment's listener that the buy-pro option
 * was clicked. The target must have the type its kind casts to.
 */
package app.editor.listeners;

import android.view.View;

import com.lorvalor.partialblur.activities.EditorActivity;

import app.videosettings.RenderSettingsFragment;
import kotlin.jvm.internal.Intrinsics;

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
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The activity only shows the dialog here, and the dialog's own button listeners
                // decide what the exit does.
                activity.showExitDialog();
                return;
            }
            default: {
                RenderSettingsFragment fragment = (RenderSettingsFragment) target;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // The listener is used without a null check, so it must be set before this button
                // can be clicked.
                fragment.getListener().onBuyProClicked();
                return;
            }
        }
    }
}
