/*
 * Handles a click in one of three ways chosen by kind. Kind 0 sends a back press through a
 * RenderActivity's back dispatcher, and kind 1 switches a PrivacyEditFragment to privacy type 1.
 * Any other kind calls onPrimaryAction on a ShareFragment's callbacks. The target must have the
 * type its kind casts to.
 */
package app.editor.listeners;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.lorvalor.partialblur.activities.RenderActivity;

import app.editor.tools.PrivacyEditFragment;
import app.ShareFragment;
import kotlin.jvm.internal.Intrinsics;

public final class RenderMultiClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public RenderMultiClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                ComponentActivity activity = (RenderActivity) target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Going through the dispatcher lets any registered back callbacks handle the press
                // before the default back behaviour.
                activity.getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 1: {
                PrivacyEditFragment fragment = (PrivacyEditFragment) target;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // A click while type 1 is already current does nothing. Otherwise the field, the
                // component and the tab all move to 1 together.
                if (fragment.privacyType != 1) {
                    fragment.privacyType = 1;
                    fragment.privacyComponent.setPrivacyType(1);
                    fragment.loadTab(1);
                }
                return;
            }
            default: {
                ShareFragment fragment = (ShareFragment) target;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                ShareFragment.ShareCallbacks local = fragment.getCallbacks();
                // Throws NullPointerException when the fragment has no callbacks, so
                // onPrimaryAction is never called on null.
                Intrinsics.checkNotNull(local);
                local.onPrimaryAction();
                return;
            }
        }
    }
}
