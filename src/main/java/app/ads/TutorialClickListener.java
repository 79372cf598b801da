/*
 * Moves a two-step tutorial flag forward in the "TUT" shared preferences on each dialog click. The
 * first click sets add_but, a later click sets done_tut, and any click after both are set changes
 * nothing.
 */
package app.ads;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.lorvalor.partialblur.EditorActivity;

public final class TutorialClickListener implements DialogInterface.OnClickListener {
    public final EditorActivity activity;
    public TutorialClickListener(EditorActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        EditorActivity activity = this.activity;
        AppHolder app_holder = activity.components.appHolder;

        SharedPreferences sf = app_holder.app.context.getSharedPreferences("TUT",0);
        SharedPreferences.Editor editor;
        // done_tut is only set once add_but is already true, so a fresh install needs two clicks
        // to finish the tutorial.
        if (!sf.getBoolean("add_but",false)) {
            editor = sf.edit();
            editor.putBoolean("add_but",true);
            // apply writes to disk in the background, but the new value is visible at once to the
            // next getBoolean on this file.
            editor.apply();
        } else {
            sf = app_holder.app.context.getSharedPreferences("TUT",0);
            if (!sf.getBoolean("done_tut",false)) {
                editor = sf.edit();
                editor.putBoolean("done_tut",true);
                editor.apply();
            }
        }


    }
}
