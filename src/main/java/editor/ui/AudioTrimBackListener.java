/*
 * Click listener that sends a view click to the trim activity's onBackPressed, so the button acts
 * like the back key.
 */
package editor.ui;

import android.view.View;

import com.lorvalor.tools.AudioTrimActivity;

public final class AudioTrimBackListener implements View.OnClickListener {
    public final AudioTrimActivity activity;

    public AudioTrimBackListener(AudioTrimActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
