/*
 * Dialog button listener with an empty body; the dialog still dismisses itself.
 */
package app;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {

    @Override public final void onClick(DialogInterface dialog, int which) { }
}
