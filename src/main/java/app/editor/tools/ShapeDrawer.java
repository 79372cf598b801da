/*
 * Hosts the blur-box editor over the video. The box is drawn as a white 4-pixel stroke through
 * canvas, with matrix rotating it about its centre. Touches on the canvas view go to a
 * ShapeDrawerTouchListener, and touches on the move and rotate handles go to one shared
 * ShapeControlTouchListener. dragBoxTo and endDrag keep the handles on the box, and endDrag
 * reports each finished change to the listener.
 */
package app.editor.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalrelio.blurvideoeditor.R;

/**
 * Overlay over the video where the blur box is drawn (mode 3), moved (mode 0) and rotated (mode 2).
 * The box lives in canvas pixels; its angle in degrees is box.angle.
 */
public class ShapeDrawer extends RelativeLayout {
    public final ImageView canvasView;
    /**
     * canvas and bitmap are not set by the constructor. redraw needs both and shows bitmap, so
     * canvas is expected to draw into it.
     */
    public Canvas canvas;
    public Bitmap bitmap;
    public final Paint paint = new Paint();
    public final Matrix matrix = new Matrix();
    /**
     * Null until prepareBox or the listener's onSetup sets it; resetBox, redraw and dragBoxTo all
     * read it.
     */
    public BoundingBox box;

    public int mode = ShapeDrawerDefaults.MODE_MOVE;
    /**
     * Saved at touch down; dragBoxTo adds the finger's raw offset from touchStart to boxStart,
     * e.g. touch start 100 and raw 130 with the box at 40 gives 70.
     */
    public final int[] touchStart = new int[2];
    public final int[] boxStart = new int[2];
    public final int[] canvasLocation = new int[2];
    public int angleOffset;

    public final View tutRect;
    public final View tutHand;
    public final View tutText;
    public boolean tutShown;

    private final View moveButton;
    private final View rotateButton;
    private final Listener listener;

    public ShapeDrawer(Context context, Listener listener) {
        super(context);
        this.listener = listener;
        LayoutInflater.from(context).inflate(R.layout.view_shape_drawer, this, true);
        canvasView = findViewById(R.id.shape_canvas);
        tutRect = findViewById(R.id.tut_rect);
        tutHand = findViewById(R.id.tut_hand);
        tutText = findViewById(R.id.tut_text);
        moveButton = findViewById(R.id.move_but);
        rotateButton = findViewById(R.id.croprotate_but);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        canvasView.setOnTouchListener(new ShapeDrawerTouchListener(this));
        ShapeControlTouchListener controlListener = new ShapeControlTouchListener(this);
        moveButton.setOnTouchListener(controlListener);
        rotateButton.setOnTouchListener(controlListener);
    }

    public Listener getListener() {
        return listener;
    }

    /** A new box of DEFAULT_SIZE in the middle of the canvas. */
    public void prepareBox() {
        // The square's side is at most DEFAULT_SIZE and never larger than the canvas's shorter
        // side. E.g. a 1080x600 canvas gives side 300 at origin 390,150, and a 200x400 canvas
        // gives side 200 at 0,100.
        int size = Math.min(ShapeDrawerDefaults.DEFAULT_SIZE, Math.min(canvasView.getWidth(), canvasView.getHeight()));
        box = new BoundingBox((canvasView.getWidth() - size) / 2, (canvasView.getHeight() - size) / 2, size, size, 0);
    }

    /** Applies the box's rotation to the matrix and puts the move and rotate handles on the box. */
    public void resetBox() {
        // Rotation is about the box centre, so the same matrix places the rotate handle here and
        // turns the rectangle in redraw.
        matrix.setRotate(box.angle, box.getCenterX(), box.getCenterY());
        // This is the unrotated top-right corner; mapping it through the matrix gives where the
        // rotate handle belongs.
        float[] corner = {box.originX + box.width, box.originY};
        matrix.mapPoints(corner);
        // The handles add canvasView's offset because the box is in canvas pixels while the
        // handles are placed in this view; each handle is centred by half its own size.
        moveButton.setX(canvasView.getX() + box.getCenterX() - moveButton.getWidth() / 2f);
        moveButton.setY(canvasView.getY() + box.getCenterY() - moveButton.getHeight() / 2f);
        rotateButton.setX(canvasView.getX() + corner[0] - rotateButton.getWidth() / 2f);
        rotateButton.setY(canvasView.getY() + corner[1] - rotateButton.getHeight() / 2f);
        moveButton.setVisibility(VISIBLE);
        rotateButton.setVisibility(VISIBLE);
    }

    public void redraw() {
        // Clearing first erases the previous box before the new one is drawn.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.setMatrix(matrix);
        canvas.drawRect(new Rect(box.originX, box.originY, box.originX + box.width, box.originY + box.height), paint);
        // Setting the matrix to null leaves later drawing on this canvas unrotated.
        canvas.setMatrix(null);
        canvasView.setImageBitmap(bitmap);
    }

    /** Moves the box by the distance from the touch start. */
    public void dragBoxTo(int rawX, int rawY) {
        box.originX = boxStart[0] + rawX - touchStart[0];
        box.originY = boxStart[1] + rawY - touchStart[1];
        // The handles are moved before the redraw, both from the new origin; the angle stays
        // unchanged.
        resetBox();
        redraw();
    }

    /** Ends a move, rotation or drawing and hands the box to the listener. */
    public void endDrag() {
        resetBox();
        // The listener receives the box in canvas pixels; ShapeToolHost turns it into fractions.
        listener.onShapeChanged(this);
    }

    public interface Listener {
        void onSetup(ShapeDrawer drawer);

        void onShapeChanged(ShapeDrawer drawer);
    }

    public static final class ShapeDrawerDefaults {
        public static final int DEFAULT_SIZE = 300;
        public static final int MODE_MOVE = 0;
    }
}
