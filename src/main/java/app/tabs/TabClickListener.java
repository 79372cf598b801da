/*
 * Closes its EditTabFragment through closeTab() on any click, whichever view was clicked.
 */
package app.tabs;

import android.view.View;

public final class TabClickListener implements View.OnClickListener {
    public final EditTabFragment tab;

    public TabClickListener(EditTabFragment editTabFragment) {
        this.tab = editTabFragment;
    }

    @Override
    public final void onClick(View view) {
        tab.closeTab();
    }
}
