/*
 * Sets an animated drawable on the trim activity's play button and starts it. It changes a view,
 * so it must run on the main thread; a failed cast or start is caught and logged.
 */
package editor.ui;

import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.dalrelio.blurvideoeditor.R;
import com.lorvalor.tools.AudioTrimActivity;

public final class AudioTrimPlayAnimRunnable implements Runnable {

    public final AudioTrimActivity activity;

    public AudioTrimPlayAnimRunnable(AudioTrimActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        final Drawable start = activity.getDrawable(R.drawable.playbut_anim04);
        activity.playButton.setImageDrawable(start);
        try {
            ((AnimatedVectorDrawable) start).start();
        } catch (Exception e) {
            Log.e("AudioTrimAct", e.getMessage());
        }
    }
}
