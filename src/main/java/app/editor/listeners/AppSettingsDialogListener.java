/*
 * Builds an application-details settings intent for this app's own package and starts it from the
 * held MainActivity, whichever dialog button position was clicked.
 */
package app.editor.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lorvalor.partialblur.activities.MainActivity;

import kotlin.jvm.internal.Intrinsics;

// Opens the system settings page of this app.
public final class AppSettingsDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public AppSettingsDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int position) {
        Context host = activity;
        Intrinsics.checkNotNullParameter(host, "this$0");
        Intent setting1 = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The fragment part is null, so the URI holds only the scheme package and the app's
        // package name.
        setting1.setData(Uri.fromParts("package", host.getApplicationContext().getPackageName(), null));
        host.startActivity(setting1);
    }
}
