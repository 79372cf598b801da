package app.editor.listeners;

import android.content.DialogInterface;

import com.lorvalor.partialblur.activities.MainActivity;

// Dialog button listener in MainActivity that does nothing.
public final class MainNoOpDialogListener implements DialogInterface.OnClickListener {
    /**
     * Empty body: the click has no effect beyond the dialog's default handling.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int position) {
        int defaultIndex = MainActivity.DEFAULT_INDEX;
    }
}
