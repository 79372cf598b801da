/*
 * Does nothing when clicked, so its dialog button only closes the dialog.
 */
package com.lorvalor.partialblur;

import android.content.DialogInterface;

public final class EditorActivity$NoClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
