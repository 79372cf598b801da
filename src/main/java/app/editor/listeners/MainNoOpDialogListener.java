package app.editor.listeners;

import android.content.DialogInterface;

// Dialog button listener in MainActivity that does nothing.
public final class MainNoOpDialogListener implements DialogInterface.OnClickListener {
    /**
     * Empty body: the click has no effect beyond the dialog's default handling.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int position) {
    }
}
