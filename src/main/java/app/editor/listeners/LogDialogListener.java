/*
 * Writes the index of the clicked close-popup button to Logcat, or to standard output if Logcat
 * throws, and to the shared sink when one is set. Nothing else changes.
 */
package app.editor.listeners;

import android.content.DialogInterface;
import android.util.Log;

import com.lorvalor.partialblur.activities.EditorActivity;

import app.editor.tasks.Logger;
import editor.core.LogSink;

// Only logs the chosen button of the close popup.
public final class LogDialogListener implements DialogInterface.OnClickListener {
    public LogDialogListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Log.d can throw off the Android runtime, so the catch keeps the message by printing it.
        try {
            Log.d("EditorActivity", "showClosePopup: " + which);
        } catch (Exception ex) {
            System.out.println("EditorActivity showClosePopup: " + which);
        }
        // The sink is optional and gets the same message only when Logger.logger is set.
        LogSink logger = Logger.logger;
        if (logger != null) logger.log("EditorActivity", "showClosePopup: " + which);
    }
}
