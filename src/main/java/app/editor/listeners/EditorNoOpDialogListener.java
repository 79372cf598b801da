package app.editor.listeners;

import android.content.DialogInterface;

import com.lorvalor.partialblur.activities.EditorActivity;

// Dialog button listener in EditorActivity that does nothing.
public final class EditorNoOpDialogListener implements DialogInterface.OnClickListener {
    /**
     * Empty body: the click has no effect beyond the dialog's default handling.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
