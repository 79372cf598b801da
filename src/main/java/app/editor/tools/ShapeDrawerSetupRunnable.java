/*
 * Sets up a shape drawer once its canvas view has a size. It backs a new Canvas with an ARGB
 * bitmap of the view's size, records the view's screen position and notifies the listener. An
 * existing box is then redrawn. Otherwise a fresh box is prepared and a looping tutorial starts,
 * with a hand sweeping diagonally while a rectangle grows. tutShown marks the tutorial so the
 * canvas touch listener can remove it on the first press.
 */
package app.editor.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public final class ShapeDrawerSetupRunnable implements Runnable {
    public final ShapeDrawer drawer;

    public ShapeDrawerSetupRunnable(ShapeDrawer shapeDrawer) {
        this.drawer = shapeDrawer;
    }

    @Override
    public final void run() {
        this.drawer.canvas = new Canvas();
        // The view must already be laid out: a width or height of 0 makes Bitmap.createBitmap
        // throw IllegalArgumentException.
        int width = this.drawer.canvasView.getWidth();
        Bitmap createdBitmap = Bitmap.createBitmap(width, this.drawer.canvasView.getHeight(), Bitmap.Config.ARGB_8888);
        this.drawer.bitmap = createdBitmap;
        this.drawer.canvas.setBitmap(createdBitmap);
        // canvasLocation is later subtracted from raw touch coordinates to get canvas coordinates
        // when rotating.
        this.drawer.canvasView.getLocationOnScreen(this.drawer.canvasLocation);
        this.drawer.getListener().onSetup(this.drawer);
        Log.d("ShapeDrawer", "run: " + this.drawer.box);
        if (this.drawer.box != null) {
            this.drawer.resetBox();
            this.drawer.redraw();
            return;
        }
        this.drawer.box = new BoundingBox();
        this.drawer.prepareBox();
        this.drawer.tutRect.setVisibility(View.VISIBLE);
        this.drawer.tutHand.setVisibility(View.VISIBLE);
        this.drawer.tutText.setVisibility(View.VISIBLE);
        // Tutorial: the hand sweeps diagonally while the rectangle grows with it
        int x = ((int) this.drawer.canvasView.getX()) + (this.drawer.canvasView.getWidth() / 4);
        int right = x + (this.drawer.canvasView.getWidth() / 2);
        float handFromX = x - (this.drawer.tutHand.getWidth() / 3);
        float handToX = right - (this.drawer.tutHand.getWidth() / 3);
        float handFromY = this.drawer.getHeight() / 4;
        float handToY = (this.drawer.getHeight() / 4) * 3;
        Animation translateAnimation = new TranslateAnimation(handFromX, handToX, handFromY, handToY);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setDuration(2000L);
        this.drawer.tutHand.setAnimation(translateAnimation);
        translateAnimation.start();
        float rectX = x;
        float rectY = this.drawer.getHeight() / 4;
        Animation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, rectX, rectY);
        scaleAnimation.setDuration(2000L);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        this.drawer.tutRect.setX(rectX);
        this.drawer.tutRect.setY(this.drawer.getHeight() / 4);
        // Integer division comes first, so a width of 802 gives 200 * 2 = 400, half the canvas
        // rounded down to a multiple of 2.
        this.drawer.tutRect.getLayoutParams().width = (this.drawer.canvasView.getWidth() / 4) * 2;
        this.drawer.tutRect.getLayoutParams().height = (this.drawer.canvasView.getHeight() / 4) * 2;
        this.drawer.tutRect.startAnimation(scaleAnimation);
        this.drawer.tutShown = true;
    }
}
