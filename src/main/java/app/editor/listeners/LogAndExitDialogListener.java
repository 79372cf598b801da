/*
 * Logs the chosen close-popup button to Logcat, or to standard output if Logcat throws, and to the
 * shared sink when one is set. It then clears the saved project and finishes the held
 * EditorActivity.
 */
package app.editor.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;

import com.lorvalor.partialblur.activities.EditorActivity;

import app.editor.tasks.EditObject2;
import app.editor.tasks.EditorBase;
import app.editor.tasks.Logger;
import editor.core.LogSink;

// Logs the choice, clears the saved project and closes the editor.
public final class LogAndExitDialogListener implements DialogInterface.OnClickListener {
    public final EditorActivity activity;

    public LogAndExitDialogListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Activity host = activity;
        // The catch keeps the log line when Log.d throws, as it can off the Android runtime.
        try {
            Log.d("EditorActivity", "showClosePopup: " + which);
        } catch (Exception ex) {
            System.out.println("EditorActivity showClosePopup: " + which);
        }
        LogSink logger = Logger.logger;
        if (logger != null) logger.log("EditorActivity", "showClosePopup: " + which);
        // Unlike the go-back path, this discards the saved project instead of saving it, and it
        // does so before the activity finishes.
        EditorBase.Companion.clearSavedProject(host);
        host.finish();
    }
}
