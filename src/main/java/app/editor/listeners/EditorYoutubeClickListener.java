/*
 * Opens a fixed video link with a VIEW intent from the held EditorActivity, and the system chooses
 * the app that shows it.
 */
package app.editor.listeners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lorvalor.partialblur.activities.EditorActivity;


public final class EditorYoutubeClickListener implements View.OnClickListener {
    public final EditorActivity activity;

    public EditorYoutubeClickListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Context host = activity;
        // The intent is implicit, so any installed app that handles this link can receive it.
        host.startActivity(new Intent("android.intent.action.VIEW",
                Uri.parse("https://tutorial.example/video")));
    }
}
