/*
 * Serves a host and a kind number, and only kind 2 acts, treating the host as EditorActivity. It
 * wipes every key in the private TUT preferences and then builds a Material alert dialog around an
 * inflated tutorial layout. The layout's video button gets an EditorYoutubeClickListener for the
 * same activity.
 */
package o6;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dalrelio.blurvideoeditor.R;
import com.lorvalor.partialblur.activities.EditorActivity;

import app.editor.listeners.EditorYoutubeClickListener;

/**
 * Click on the editor's tutorial button (kind 2): resets the tutorial hints ("TUT" preferences)
 * and shows the tutorial dialog, whose video button opens the tutorial video.
 */
public final class ClickHandler implements View.OnClickListener {
    public final Object host;
    public final int kind;

    public ClickHandler(Object host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 2) {
            EditorActivity activity = (EditorActivity) host;
            SharedPreferences.Editor editor = activity.getSharedPreferences("TUT", Context.MODE_PRIVATE).edit();
            // clear followed by apply removes all keys in TUT. apply writes to disk in the
            // background, so the dialog is shown without waiting for the write.
            editor.clear();
            editor.apply();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert);
            // Inflated with no parent, so the layout's root layout params are not applied; the
            // builder then hosts the view.
            View tutView = activity.getLayoutInflater().inflate(R.layout.view_editor_tut, null, false);
            tutView.findViewById(R.id.video_tut_button).setOnClickListener(new EditorYoutubeClickListener(activity));
            builder.setView(tutView);
            // OK has no listener, so pressing it only closes the dialog.
            builder.setPositiveButton(android.R.string.ok, null);
            builder.show();
        }
    }
}
