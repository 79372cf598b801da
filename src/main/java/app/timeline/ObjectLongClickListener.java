/*
 * Long-click handler that starts moving a timeline object. It acts only while the object's
 * controller is active and a touch event has been recorded, and it always returns true, so the
 * long click is consumed even when ignored.
 */
package app.timeline;

import android.util.Log;
import android.view.View;

public final class ObjectLongClickListener implements View.OnLongClickListener {
    public final TimelineObjectView objectView;

    public ObjectLongClickListener(TimelineObjectView objectView) {
        this.objectView = objectView;
    }

    @Override
    public final boolean onLongClick(View view) {
        TimelineObjectView objectView = this.objectView;
        if (objectView.getViewController().active && objectView.lastTouchEvent != null) {
            // The move starts only once: touchState 2 or 4, or longPressed already set, leave
            // everything unchanged.
            if (objectView.touchState != 2) {
                if (!objectView.longPressed) {
                    if (objectView.touchState != 4) {
                        Log.d("TimelineObjectView", "onLongClick: +++++");
                        objectView.longPressed = true;
                        // dragStartX keeps the position from before the move.
                        objectView.dragStartX = objectView.getX();
                        objectView.touchState = 4;
                        objectView.dragging = true;
                        // The object stays hidden while it is moved.
                        objectView.setVisibility(View.GONE);
                        objectView.getViewController().startMove(objectView);
                    }
                }
            }
        }
        return true;
    }
}
