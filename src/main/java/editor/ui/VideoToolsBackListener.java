/*
 * Click listener that calls the activity's releasePlayers first and then finish, closing the
 * screen after its players are released.
 */
package editor.ui;

import android.view.View;

import com.lorvalor.tools.VideoToolsActivity;

public final class VideoToolsBackListener implements View.OnClickListener {
    public final VideoToolsActivity activity;

    public VideoToolsBackListener(VideoToolsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.releasePlayers();
        activity.finish();
    }
}
