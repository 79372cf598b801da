/*
 * Forwards each click to the share fragment's current callbacks as the secondary action;
 * RenderActivity2 uses that action to open its market page.
 */
package app;

import android.view.View;

public final class ShareClickListener implements View.OnClickListener {

    public final ShareFragment owner;

    public ShareClickListener(ShareFragment owner) {
        this.owner = owner;
    }

    @Override public final void onClick(View view) {
        this.owner.getCallbacks().onSecondaryAction();
    }
}
