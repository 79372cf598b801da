/*
 * Closes the dialog on any click; the button index in which is never read.
 */
package jb;

import android.content.DialogInterface;

/**
 * Cancel button of the "app not installed" dialog.
 */
public final class CancelListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
