/*
 * Handles the go-back choice of the close popup. It reports GO_BACK to wq0.h and logs the button
 * index to Logcat, or to standard output if Logcat throws, and also to the shared sink when one is
 * set. It then saves the editor project and closes the activity.
 */
package app.editor.listeners;

import android.content.DialogInterface;
import android.util.Log;

import com.google.android.gms.internal.ads.wq0;
import com.lorvalor.partialblur.activities.EditorActivity;

import app.editor.tasks.Logger;
import editor.core.LogSink;

// Logs the choice, saves the project and closes the editor.
public final class GoBackDialogListener implements DialogInterface.OnClickListener {
    public final EditorActivity activity;

    public GoBackDialogListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        EditorActivity host = activity;
        wq0.h("GO_BACK");
        // The fallback keeps the log line when Log.d throws, as it can off the Android runtime.
        try {
            Log.d("EditorActivity", "showClosePopup: " + which);
        } catch (Exception ex) {
            System.out.println("EditorActivity showClosePopup: " + which);
        }
        LogSink logger = Logger.logger;
        if (logger != null) logger.log("EditorActivity", "showClosePopup: " + which);
        // Saving happens before finish, so the project is written while the editor is still open.
        host.getEditor().saveProject();
        host.finish();
    }
}
