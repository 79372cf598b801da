/*
 * Dialog button listener that finishes the video tools activity for any button; unlike the back
 * button listener it does not release the players first.
 */
package editor.ui;

import android.content.DialogInterface;

import com.lorvalor.tools.VideoToolsActivity;

public final class VideoToolsFinishListener implements DialogInterface.OnClickListener {

    public final VideoToolsActivity activity;

    public VideoToolsFinishListener(VideoToolsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
