package app.editor.listeners;

import android.view.View;

import com.lorvalor.partialblur.activities.EditorActivity;

import app.editor.tasks.EditorBase;
import app.playback.PlaybackState;
import editor.core.PlaybackControl;


// Toggles editor playback between playing and paused.
public final class PlayPauseClickListener implements View.OnClickListener {
    public final EditorActivity activity;

    public PlayPauseClickListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        EditorActivity host = activity;
        EditorBase editor = host.getEditor();
        PlaybackState current = editor.getState();
        // Any state other than PLAYING is treated as stopped and resumes playback.
        if (current == PlaybackState.PLAYING) {
            editor.pause();
        } else {
            // The timer starts before the state is set, so a frame that sees PLAYING never steps a
            // timer that has not started; the engine begins at the timer's current time. Audio is
            // optional and skipped when null.
            editor.getFrameTimer().start();
            editor.setState(PlaybackState.PLAYING);
            editor.seek(editor.getFrameTimer().getPosition(), true);
            editor.getEngine().play();
            PlaybackControl pc = editor.getAudioManager().playback;
            if (pc != null) pc.play();
        }
    }
}
