/*
 * Handles a view click in one of two ways chosen by kind. Kind 0 takes target as an
 * EditorActivity, serializes its project, logs it and opens RenderActivity with that text. Any
 * other kind takes target as a RenderSettingsFragment and passes the capped resolution, the
 * bitrate and the original-video choice to its listener.
 */
package app.editor.listeners;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.dalrelio.blurvideoeditor.R;
import com.lorvalor.partialblur.activities.EditorActivity;
import com.lorvalor.partialblur.activities.RenderActivity;

import app.editor.tasks.Logger;
import app.videosettings.RenderSettingsFragment;
import editor.core.LogSink;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick, so target must have the type that branch casts it to, or a
     * ClassCastException follows.
     */
    public final int kind;
    public final Object target;

    public ActionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                EditorActivity activity = (EditorActivity) target;
                Intent intent = new Intent(activity, RenderActivity.class);
                // The whole project travels to RenderActivity as one string under the extra key
                // EditorProject.
                String data = activity.getEditor().serializeProject();
                String message = "complete: data:".concat(data);
                // If Log.d throws, as it can off the Android runtime, the message goes to standard
                // output instead.
                try {
                    Log.d("EditorActivity", message);
                } catch (Exception ex) {
                    System.out.println("EditorActivity ".concat(message));
                }
                LogSink logger = Logger.logger;
                if (logger != null) logger.log("EditorActivity", message);
                intent.putExtra("EditorProject", data);
                activity.startActivity(intent);
                return;
            }
            default: {
                RenderSettingsFragment fragment = (RenderSettingsFragment) target;
                // Caps the chosen resolution at the supported maximum: selected 2160 with max 1080
                // gives 1080, while selected 720 stays 720.
                int safe = fragment.selectedResolution > fragment.maxSupportedResolution
                        ? fragment.maxSupportedResolution : fragment.selectedResolution;
                SwitchMaterial wm = fragment.requireView()
                        .findViewById(R.id.remove_watermark_checkbox);
                wm.isChecked();
                // Both null checks end in a throw, so onContinue runs only when the listener
                // and the checkbox both exist.
                if (fragment.listener == null) {
                    throw null;
                }
                boolean useOriginal;
                if (fragment.originalVideoCheckBox == null) {
                    throw null;
                }
                useOriginal = fragment.originalVideoCheckBox.isChecked();
                fragment.listener.onContinue(safe, fragment.targetBitrate, useOriginal);
                return;
            }
        }
    }
}
