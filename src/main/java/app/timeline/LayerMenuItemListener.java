/*
 * Forwards a layer popup menu choice to the timeline handler together with the layer manager's
 * pendingIndex, read at click time. It returns true to mark the click handled.
 */
package app.timeline;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.lorvalor.partialblur.editor.TimelineManager;

public final class LayerMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final Timeline timeline;

    public LayerMenuItemListener(TimelineManager timeline) {
        // Takes a TimelineManager and stores it as a Timeline.
        this.timeline = timeline;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        Timeline timeline = this.timeline;
        TimelineListener handler = timeline.timelineHandler;
        int itemId = item.getItemId();
        LayerManager layerManager = timeline.getLayerManager();
        handler.onLayerMenuItem(itemId, layerManager.pendingIndex);
        return true;
    }
}
