/*
 * Logs the id of each clicked popup menu item and returns false, so the click counts as not
 * handled.
 */
package app.timeline;

import android.util.Log;
import android.view.MenuItem;
import android.widget.PopupMenu;

public final class ControllerMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        Log.d("ViewObjectController", "onMenuItemClick: " + item.getItemId());
        return false;
    }
}
