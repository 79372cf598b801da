/*
 * Handles touches on the move and rotate handles of a shape box, sharing all state through the
 * drawer. A press on the move handle stores the raw touch point and the box origin and selects
 * move mode. A press on the rotate handle stores an angle offset and selects mode 2. Later move
 * events either drag the box or rotate it by the touch angle around its centre. Release ends the
 * drag.
 */
package app.editor.tools;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dalrelio.blurvideoeditor.R;

public final class ShapeControlTouchListener implements View.OnTouchListener {
    public final ShapeDrawer drawer;

    public ShapeControlTouchListener(ShapeDrawer shapeDrawer) {
        this.drawer = shapeDrawer;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        view.performClick();
        int action = motionEvent.getAction();
        int[] canvasLocation = this.drawer.canvasLocation;
        // The press decides the mode, so move events only act after a down event on one of the two
        // handles has set it.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_UP) {
                this.drawer.endDrag();
            } else if (action != MotionEvent.ACTION_MOVE) {
                // Other actions, such as cancel, are only logged and leave the mode unchanged.
                Log.d("ShapeDrawer", "onTouch DEFAULT: " + motionEvent.getAction());
            } else {
                int mode = this.drawer.mode;
                if (mode != 2) {
                    if (mode == ShapeDrawer.ShapeDrawerDefaults.MODE_MOVE) {
                        // dragBoxTo gets raw screen coordinates because touchStart was stored from
                        // raw coordinates on the press.
                        this.drawer.dragBoxTo((int) motionEvent.getRawX(), (int) motionEvent.getRawY());
                    }
                } else {
                    // Angle of the touch around the box centre, in canvas coordinates
                    float rawX = motionEvent.getRawX() - canvasLocation[0];
                    float rawY = motionEvent.getRawY() - canvasLocation[1];
                    double centerY = rawY - this.drawer.box.getCenterY();
                    double atan2 = Math.atan2(centerY, rawX - this.drawer.box.getCenterX());
                    // Example: press at 30° on a box at 10° stores offset 20; moving to 75° sets
                    // the angle to 55. atan2 gives -180..180, truncated to whole degrees.
                    this.drawer.box.angle = ((int) Math.toDegrees(atan2)) - this.drawer.angleOffset;
                    this.drawer.resetBox();
                    this.drawer.redraw();
                }
            }
        } else if (view.getId() == R.id.move_but) {
            this.drawer.mode = ShapeDrawer.ShapeDrawerDefaults.MODE_MOVE;
            int[] touchStart = this.drawer.touchStart;
            touchStart[0] = (int) motionEvent.getRawX();
            touchStart[1] = (int) motionEvent.getRawY();
            int[] boxStart = this.drawer.boxStart;
            boxStart[0] = this.drawer.box.originX;
            boxStart[1] = this.drawer.box.originY;
        } else if (view.getId() == R.id.croprotate_but) {
            // Subtracting the canvas's screen location turns raw coordinates into canvas
            // coordinates, which is the space of the box centre.
            float rawX = motionEvent.getRawX() - canvasLocation[0];
            float rawY = motionEvent.getRawY() - canvasLocation[1];
            double centerY = rawY - this.drawer.box.getCenterY();
            int degrees = (int) Math.toDegrees(Math.atan2(centerY, rawX - this.drawer.box.getCenterX()));
            // Remember the offset so the rotation does not jump on the first move
            this.drawer.angleOffset = degrees - this.drawer.box.angle;
            this.drawer.mode = 2;
        }
        // Returning true consumes the event; without this on ACTION_DOWN, the view would not
        // receive the following move and up events.
        return true;
    }
}
