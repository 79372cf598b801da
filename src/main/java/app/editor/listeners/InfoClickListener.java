/*
 * Opens InfoActivity from the held MainActivity when the view is clicked.
 */
package app.editor.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lorvalor.partialblur.InfoActivity;
import com.lorvalor.partialblur.activities.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class InfoClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public InfoClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Context host = activity;
        // Throws before any intent is built if the activity reference is null.
        Intrinsics.checkNotNullParameter(host, "this$0");
        // The explicit class target means only InfoActivity can receive this intent.
        host.startActivity(new Intent(host, InfoActivity.class));
    }
}
