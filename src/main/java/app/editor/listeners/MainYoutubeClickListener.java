/*
 * Opens a fixed video link with a VIEW intent from the held MainActivity, and the system chooses
 * the app that shows it.
 */
package app.editor.listeners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lorvalor.partialblur.activities.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class MainYoutubeClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainYoutubeClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Context host = activity;
        // Throws before the intent is started if the activity reference is null.
        Intrinsics.checkNotNullParameter(host, "this$0");
        host.startActivity(new Intent("android.intent.action.VIEW",
                Uri.parse("https://tutorial.example/video")));
    }
}
