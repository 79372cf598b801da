/*
 * Dialog button listener that closes the trim activity with finish, whichever button was pressed;
 * the dialog and button index are ignored.
 */
package editor.ui;

import android.content.DialogInterface;

import com.lorvalor.tools.AudioTrimActivity;

public final class AudioTrimFinishListener implements DialogInterface.OnClickListener {

    public final AudioTrimActivity activity;

    public AudioTrimFinishListener(AudioTrimActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
