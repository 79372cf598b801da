package app.editor.listeners;

import android.content.DialogInterface;

import com.lorvalor.partialblur.activities.EditorActivity;

import app.editor.tasks.EditorBase;
import app.editor.tasks.EditObject2;
import app.activityresult.ClassRegistry;
import bc.Intrinsics;

// Clears the saved project and closes the editor.
public final class ExitDialogListener implements DialogInterface.OnClickListener {
    public final EditorActivity activity;

    public ExitDialogListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int defaultFlag = EditorActivity.defaultFlag;
        Intrinsics.e("this$0", activity);
        ClassRegistry<EditObject2> editObjectType = EditorBase.editObjectType;
        // Clearing comes before finish(). which is ignored, so any button bound to this listener
        // discards the saved project.
        EditorBase.EditorUtils.clearSavedProject(activity);
        activity.finish();
    }
}
