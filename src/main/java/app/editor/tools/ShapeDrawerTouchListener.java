/*
 * Handles touches on the drawing canvas. On a press it removes the tutorial if shown and hit-tests
 * the rotated box: inside selects move mode and stores the raw start point and origin, outside
 * selects mode 3 and starts a new box at the touch. In mode 3, moves draw a preview rectangle and
 * release normalises and commits the box. In other modes, moves drag the box. Every release ends
 * the drag.
 */
package app.editor.tools;

import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public final class ShapeDrawerTouchListener implements View.OnTouchListener {
    public final ShapeDrawer drawer;

    public ShapeDrawerTouchListener(ShapeDrawer shapeDrawer) {
        this.drawer = shapeDrawer;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        view.performClick();
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // The tutorial animations are cancelled and detached before hiding, so they stop
            // looping; tutShown keeps this to the first press.
            if (this.drawer.tutShown) {
                Log.d("ShapeDrawer", "stopTut: REMOVING");
                this.drawer.tutRect.getAnimation().cancel();
                this.drawer.tutHand.getAnimation().cancel();
                this.drawer.tutHand.setAnimation(null);
                this.drawer.tutRect.setAnimation(null);
                this.drawer.tutRect.setVisibility(View.GONE);
                this.drawer.tutText.setVisibility(View.GONE);
                this.drawer.tutHand.setVisibility(View.GONE);
                this.drawer.tutShown = false;
            }
            BoundingBox box = this.drawer.box;
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            // Corners of the box, rotated the same way the box is drawn
            float[] topLeft = {box.originX, box.originY};
            float[] topRight = {box.originX + box.width, box.originY};
            float[] bottomLeft = {box.originX, box.originY + box.height};
            float[] bottomRight = {box.originX + box.width, box.originY + box.height};
            float[] touch = {x, y};
            // Rotating the corners by the box angle about its centre matches the box as drawn, so
            // a rotated box is hit where it appears.
            Matrix matrix = new Matrix();
            matrix.setRotate(box.angle, box.getCenterX(), box.getCenterY());
            matrix.mapPoints(topLeft);
            matrix.mapPoints(topRight);
            matrix.mapPoints(bottomLeft);
            matrix.mapPoints(bottomRight);
            // A touch inside the box moves it, a touch outside starts drawing a new one
            if (BoundingBox.inTriangle(topLeft, topRight, bottomLeft, touch)
                    || BoundingBox.inTriangle(topRight, bottomRight, bottomLeft, touch)) {
                // Raw screen coordinates are stored because later moves call dragBoxTo with raw
                // coordinates too.
                this.drawer.mode = ShapeDrawer.ShapeDrawerDefaults.MODE_MOVE;
                int[] touchStart = this.drawer.touchStart;
                touchStart[0] = (int) motionEvent.getRawX();
                touchStart[1] = (int) motionEvent.getRawY();
                int[] boxStart = this.drawer.boxStart;
                boxStart[0] = this.drawer.box.originX;
                boxStart[1] = this.drawer.box.originY;
            } else {
                this.drawer.mode = 3;
                this.drawer.prepareBox();
                // The new origin uses view-local coordinates, the same space as the box and the
                // preview rectangle.
                this.drawer.box.originX = (int) motionEvent.getX();
                this.drawer.box.originY = (int) motionEvent.getY();
            }
        } else if (action == MotionEvent.ACTION_UP) {
            int mode = this.drawer.mode;
            if (mode == 3) {
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                BoundingBox box = this.drawer.box;
                // Normalise so that the origin is the top-left corner
                float startX = box.originX;
                // Example: a drag from (300, 400) to (100, 150) sets the origin to (100, 150) and
                // the far corner to (300, 400), giving width 200 and height 250.
                if (startX > x) {
                    box.originX = (int) x;
                    x = startX;
                }
                float startY = box.originY;
                if (startY > y) {
                    box.originY = (int) y;
                    y = startY;
                }
                box.width = ((int) x) - box.originX;
                box.height = ((int) y) - box.originY;
                // A newly drawn box has angle 0, so the drawer's matrix is reset to no rotation
                // about the new centre.
                this.drawer.matrix.setRotate(0.0f, box.getCenterX(), box.getCenterY());
                this.drawer.redraw();
            }
            this.drawer.endDrag();
        } else if (action == MotionEvent.ACTION_MOVE) {
            int mode = this.drawer.mode;
            if (mode == 3) {
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                // Each move clears the whole bitmap and draws only the preview, with the angle and
                // canvas matrix reset so the preview is not rotated.
                this.drawer.canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                Rect rect = new Rect(this.drawer.box.originX, this.drawer.box.originY, (int) x, (int) y);
                this.drawer.box.angle = 0;
                this.drawer.canvas.setMatrix(null);
                this.drawer.canvas.drawRect(rect, this.drawer.paint);
                // Setting the bitmap again makes the image view show the updated preview.
                this.drawer.canvasView.setImageBitmap(this.drawer.bitmap);
            } else {
                // In any mode other than 3 the move goes to dragBoxTo with raw coordinates,
                // matching touchStart stored on the press.
                this.drawer.dragBoxTo((int) motionEvent.getRawX(), (int) motionEvent.getRawY());
            }
        } else {
            Log.d("ShapeDrawer", "onTouch DEFAULT: " + motionEvent.getAction());
        }
        // Consuming every event keeps the move and up events of the gesture coming to this
        // listener.
        return true;
    }
}
