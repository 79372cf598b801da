/*
 * On any button of the dialog, drops the saved project through EditorBase's companion and finishes
 * the held EditorActivity, ignoring the button index.
 */
package app.editor.listeners;

import android.content.DialogInterface;

import com.lorvalor.partialblur.activities.EditorActivity;

import app.editor.tasks.EditorBase;
import app.editor.tasks.EditObject2;

// Clears the saved project and closes the editor.
public final class ExitDialogListener implements DialogInterface.OnClickListener {
    public final EditorActivity activity;

    public ExitDialogListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Runs before finish, while the activity passed in as the argument is still open.
        EditorBase.Companion.clearSavedProject(activity);
        activity.finish();
    }
}
