/*
 * Draws a dimmed layer with a clear crop rectangle onto its own bitmap, shows it in an ImageView,
 * and lets touches move or stretch the rectangle. setSize must run first: it creates the bitmap
 * and canvas that draw paints on and sets the crop to the whole view. A touch down copies the
 * corners into startCorners and picks a drag mode and clamp bounds; every event after that
 * rebuilds the corners from the copy and redraws. setAspectRatio can lock the ratio, and
 * getNormalizedCorners reports the corners in unit coordinates.
 */
package editor.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public final class CropOverlay {

    // drag modes, chosen on ACTION_DOWN from the touched third of the crop rectangle
    private static final int MOVE = 0x0001;
    /**
     * Each mode owns one bit, so a mask can test a whole group of modes with a single AND.
     */
    private static final int STRETCH_LEFT_TOP = 0x0002;
    private static final int STRETCH_TOP = 0x0004;
    private static final int STRETCH_RIGHT_TOP = 0x0008;
    private static final int STRETCH_LEFT = 0x0010;
    private static final int STRETCH_RIGHT = 0x0040;
    private static final int STRETCH_LEFT_BOTTOM = 0x0080;
    private static final int STRETCH_BOTTOM = 0x0100;
    private static final int STRETCH_RIGHT_BOTTOM = 0x0200;

    /**
     * Set when the touch lands outside the crop; the rest of that gesture is consumed without
     * changing anything.
     */
    private static final int NO_STRETCH = 0x0400;

    /**
     * Corner modes scale about the opposite corner and side modes about the middle of the opposite
     * edge; STRETCH_TOP and STRETCH_BOTTOM are in neither mask and take the listener's last
     * branch.
     */
    private static final int STRETCH_CORNERS =
            STRETCH_LEFT_TOP | STRETCH_RIGHT_TOP | STRETCH_LEFT_BOTTOM | STRETCH_RIGHT_BOTTOM;
    private static final int STRETCH_SIDES = STRETCH_LEFT | STRETCH_RIGHT;

    public static final class CropPoint {

        public float x, y;

        public CropPoint() {
            x = 0;
            y = 0;
        }

        public CropPoint(float px, float py) {
            x = px;
            y = py;
        }

        @Override
        public final Object clone() {
            return new CropPoint(x, y);
        }
    }

    /**
     * Order set by setSize: 0 top-left, 1 bottom-left, 2 bottom-right, 3 top-right. The hit test
     * and draw treat index 0 as the minimum point and index 2 as the maximum, so updates must keep
     * this order.
     */
    public final CropPoint[] corners = new CropPoint[]{
            new CropPoint(), new CropPoint(),
            new CropPoint(), new CropPoint()
    };
    /**
     * Copy of corners taken on each touch down; every event is computed from this copy and the
     * down position, never from the previous event, so each result depends only on where the
     * finger is now.
     */
    public final CropPoint[] startCorners = new CropPoint[]{
            new CropPoint(), new CropPoint(),
            new CropPoint(), new CropPoint()
    };

    public final ImageView imageView;
    public Bitmap bitmap;
    /**
     * View size in pixels from setSize; aspectRatio is width / height, the value setAspectRatio
     * compares a requested ratio against.
     */
    public float width, height;
    public float aspectRatio;
    public Canvas canvas;
    public final Paint clearPaint, gridPaint, borderPaint, handlePaint;

    /**
     * Locked width-to-height ratio of the crop; only values above zero count as locked, and -1
     * means free.
     */
    public float fixedRatio = -1f;

    public int dragMode;
    public float touchDownX, touchDownY;
    /**
     * Meaning depends on the mode: in MOVE they bound the translation; in stretch modes offsetMax
     * is the anchor that scaling keeps fixed, and for corners offsetMin is the diagonal direction
     * used under a locked ratio.
     */
    public final CropPoint offsetMin = new CropPoint(),
            offsetMax = new CropPoint();
    /**
     * Scale limits for the current stretch: the lower ones keep the crop at least 10 pixels
     * across, the upper ones keep the moving edge inside the view.
     */
    public float scaleXUpper, scaleXLower;
    public float scaleYUpper, scaleYLower;


    public CropOverlay(ImageView imageView) {
        this.imageView = imageView;
        clearPaint = new Paint();
        // CLEAR mode erases to transparent wherever this paint draws, which cuts the crop window
        // out of the dim fill.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xFF90EE90);
        borderPaint.setStrokeWidth(5);
        borderPaint.setStrokeMiter(10);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        handlePaint = new Paint();
        handlePaint.setColor(0xFF90EE90);
        handlePaint.setStyle(Paint.Style.FILL);
        gridPaint = new Paint();
        gridPaint.setStrokeWidth(5);
        gridPaint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
        gridPaint.setColor(0xFFE2FFE0);

        View.OnTouchListener imageViewTouchListener = new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                // Only the down event chooses the mode and bounds; the code after this block runs
                // for every event, the down included, where a zero offset normally leaves the
                // corners unchanged.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    float downX = event.getX();
                    float downY = event.getY();

                    touchDownX = downX;
                    touchDownY = downY;

                    CropPoint[] corners = CropOverlay.this.corners;
                    // a third of the crop size bounds the corner, edge and center grab zones
                    float thirdWidth = Math.abs(corners[0].x - corners[3].x) / 3f;
                    float thirdHeight = Math.abs(corners[0].y - corners[1].y) / 3f;

                    CropPoint[] startCorners = CropOverlay.this.startCorners;

                    // Copy by value: the gesture rewrites the corner objects in place, so sharing
                    // them would lose the starting shape.
                    for (int i = 0; i < 4; i++) {
                        CropPoint point = startCorners[i],
                                cornerI = corners[i];
                        point.x = cornerI.x;
                        point.y = cornerI.y;
                    }

                    // A touch outside the box spanned by corner 0 and corner 2 starts no drag.
                    if (downX < corners[0].x || downX > corners[2].x ||
                            downY < corners[0].y || downY > corners[2].y) {
                        dragMode = NO_STRETCH;
                    } else if (downX > (corners[0].x + thirdWidth) && downX < (corners[3].x - thirdWidth) &&
                            downY > (corners[0].y + thirdHeight) && downY < (corners[1].y - thirdHeight)) {
                        // The middle third on both axes translates the crop, within bounds that
                        // keep every edge inside the view: left edge 100, right edge 500 and width
                        // 800 allow x shifts from -100 to 300.
                        dragMode = MOVE;
                        offsetMin.x = -corners[0].x;
                        offsetMax.x = width - corners[3].x;
                        offsetMin.y = -corners[3].y;
                        offsetMax.y = height - corners[2].y;
                    } else {
                        // Full crop size, used for the 10-pixel floor: a crop 200 wide gets a
                        // minimum x scale of 0.05.
                        float cropWidth = corners[3].x - corners[0].x;
                        float cropHeight = corners[1].y - corners[0].y;

                        scaleXLower = 10f / cropWidth;
                        scaleYLower = 10f / cropHeight;

                        // Left third: the anchor lies on the right edge, so the left edge reaches
                        // x = 0 at scale right / cropWidth, the upper x bound.
                        if (downX <= (corners[0].x + thirdWidth)) {
                            scaleXUpper = corners[3].x / cropWidth;

                            if (downY <= corners[0].y + thirdHeight) {
                                // Anchor is the bottom-right corner, so the top reaches y = 0 at
                                // scale bottom / cropHeight; offsetMin (ratio, 1) points along the
                                // diagonal through the anchor.
                                dragMode = STRETCH_LEFT_TOP;

                                offsetMax.x = corners[2].x;
                                offsetMax.y = corners[2].y;

                                offsetMin.x = fixedRatio;
                                offsetMin.y = 1;

                                scaleYUpper = offsetMax.y / cropHeight;
                            } else if (downY >= corners[2].y - thirdHeight) {
                                // Anchor is the top-right corner, the bottom may reach the view
                                // height, and the diagonal direction is (ratio, -1).
                                dragMode = STRETCH_LEFT_BOTTOM;

                                offsetMax.x = corners[3].x;
                                offsetMax.y = corners[3].y;
                                offsetMin.x = fixedRatio;
                                offsetMin.y = -1;

                                scaleYUpper = (height - offsetMax.y) / cropHeight;
                            } else {
                                // Anchor is the middle of the right edge; cropHeight becomes the
                                // half height and the bound takes the nearer of top and bottom,
                                // since a locked-ratio stretch grows the height both ways about
                                // that middle.
                                dragMode = STRETCH_LEFT;

                                offsetMax.x = corners[3].x;
                                offsetMax.y = (corners[3].y + corners[2].y) / 2f;
                                cropHeight = corners[1].y - offsetMax.y;

                                scaleYUpper = offsetMax.y / cropHeight;
                                scaleYUpper = Math.min(scaleYUpper, (height - offsetMax.y) / cropHeight);
                            }
                        } else if (downX > corners[2].x - thirdWidth) {
                            scaleXUpper = (width - corners[0].x) / cropWidth;

                            if (downY <= corners[0].y + thirdHeight) {
                                dragMode = STRETCH_RIGHT_TOP;

                                offsetMax.x = corners[1].x;
                                offsetMax.y = corners[1].y;
                                offsetMin.x = fixedRatio;
                                offsetMin.y = -1;

                                scaleYUpper = offsetMax.y / cropHeight;
                            } else if (downY >= corners[2].y - thirdHeight) {
                                dragMode = STRETCH_RIGHT_BOTTOM;

                                offsetMax.x = corners[0].x;
                                offsetMax.y = corners[0].y;
                                offsetMin.x = fixedRatio;
                                offsetMin.y = 1;

                                scaleYUpper = (height - offsetMax.y) / cropHeight;
                            } else {
                                // Anchor is the middle of the left edge, with the same half-height
                                // bound as STRETCH_LEFT.
                                dragMode = STRETCH_RIGHT;

                                offsetMax.x = corners[0].x;
                                offsetMax.y = (corners[1].y + corners[0].y) / 2f;
                                cropHeight = corners[1].y - offsetMax.y;

                                scaleYUpper = offsetMax.y / cropHeight;
                                scaleYUpper = Math.min(scaleYUpper, (height - offsetMax.y) / cropHeight);
                            }
                        } else {
                            // Middle column: the anchor sits at the horizontal center and
                            // cropWidth becomes the half width, so a locked-ratio stretch, which
                            // grows the width both ways, stays inside both view sides.
                            float centerX = (corners[1].x + corners[2].x) / 2f;
                            cropWidth = centerX - corners[0].x;
                            scaleXUpper = (width - centerX) / cropWidth;
                            scaleXUpper = Math.min(scaleXUpper, centerX / cropWidth);

                            if (downY <= corners[0].y + thirdHeight) {
                                // Anchor at the middle of the bottom edge; the top may rise to y =
                                // 0.
                                dragMode = STRETCH_TOP;

                                offsetMax.x = centerX;
                                offsetMax.y = corners[1].y;

                                scaleYUpper = offsetMax.y / cropHeight;
                            } else if (downY >= corners[2].y - thirdHeight) {
                                // Anchor at the middle of the top edge; the bottom may reach the
                                // view height.
                                dragMode = STRETCH_BOTTOM;

                                offsetMax.x = centerX;
                                offsetMax.y = corners[3].y;

                                scaleYUpper = (height - offsetMax.y) / cropHeight;
                            } else {
                                dragMode = MOVE;
                            }
                        }
                    }
                }

                float moveX = event.getX();
                float moveY = event.getY();

                if (dragMode == NO_STRETCH) return true;

                CropPoint[] corners = CropOverlay.this.corners;
                CropPoint[] startCorners = CropOverlay.this.startCorners;
                CropPoint offsetMin = CropOverlay.this.offsetMin,
                        offsetMax = CropOverlay.this.offsetMax;

                if ((dragMode & MOVE) != 0) {
                    float offsetX = moveX - touchDownX;
                    float offsetY = moveY - touchDownY;

                    // Each axis is clamped alone, so at one limit the crop still slides along the
                    // other axis.
                    if (offsetX < offsetMin.x) {
                        offsetX = offsetMin.x;
                    } else if (offsetX > offsetMax.x) {
                        offsetX = offsetMax.x;
                    }

                    if (offsetY < offsetMin.y) {
                        offsetY = offsetMin.y;
                    } else if (offsetY > offsetMax.y) {
                        offsetY = offsetMax.y;
                    }

                    for (int i = 0; i < 4; i++) {
                        CropPoint corner_i = corners[i],
                                startCorner_i = startCorners[i];
                        corner_i.x = startCorner_i.x + offsetX;
                        corner_i.y = startCorner_i.y + offsetY;
                    }
                    draw();
                } else if ((dragMode & STRETCH_CORNERS) != 0) {
                    float scaleX, scaleY;
                    if (fixedRatio > 0) {
                        float scaleUp = Math.min(scaleXUpper, scaleYUpper),
                                scaleLw = Math.min(scaleXLower, scaleYLower);

                        // project the drag onto the fixed-ratio diagonal
                        scaleX = moveX - touchDownX;
                        scaleY = moveY - touchDownY;
                        // t is the drag dotted with the direction in offsetMin, over its squared
                        // length; the projected x, touchDownX plus ratio times t, then gives the
                        // scale as in the free case. Ratio 2, drag (10, 0): t = 20 / 5 = 4, so the
                        // projected x is 8 pixels right of the touch.
                        scaleX = (offsetMin.x * scaleX + scaleY * offsetMin.y) /
                                (offsetMin.x * offsetMin.x + offsetMin.y * offsetMin.y);
                        scaleY = touchDownX + offsetMin.x * scaleX;
                        scaleX = (offsetMax.x - scaleY) / (offsetMax.x - touchDownX);

                        // Both axes share one scale under a lock, so the tighter upper bound and
                        // the smaller lower bound apply.
                        if (scaleX > scaleUp) {
                            scaleX = scaleUp;
                        } else if (scaleX < scaleLw) {
                            scaleX = scaleLw;
                        }

                        scaleY = scaleX;
                    } else {
                        // Free corner drag: each axis scales by the finger's distance to the
                        // anchor now over that distance at touch down. Anchor x 500, touch at 100,
                        // finger at 200: scaleX = 300 / 400 = 0.75.
                        scaleX = (offsetMax.x - moveX) / (offsetMax.x - touchDownX);
                        scaleY = (offsetMax.y - moveY) / (offsetMax.y - touchDownY);


                        if (scaleX > scaleXUpper) {
                            scaleX = scaleXUpper;
                        } else if (scaleX < scaleXLower) {
                            scaleX = scaleXLower;
                        }

                        if (scaleY > scaleYUpper) {
                            scaleY = scaleYUpper;
                        } else if (scaleY < scaleYLower) {
                            scaleY = scaleYLower;
                        }
                    }

                    // Scale each copied corner about the anchor: with 0.75, a corner at x 100
                    // moves to (100 - 500) * 0.75 + 500 = 200, while the anchor at 500 stays.
                    for (int i = 0; i < 4; i++) {
                        CropPoint corner_i = corners[i],
                                startCorner_i = startCorners[i];
                        corner_i.x = startCorner_i.x - offsetMax.x;
                        corner_i.x = corner_i.x * scaleX + offsetMax.x;
                        corner_i.y = startCorner_i.y - offsetMax.y;
                        corner_i.y = corner_i.y * scaleY + offsetMax.y;
                    }

                    draw();
                } else if ((dragMode & STRETCH_SIDES) != 0) {
                    float scaleX, scaleY;
                    if (fixedRatio > 0) {
                        float scaleUp = Math.min(scaleXUpper, scaleYUpper);
                        float scaleLw = Math.min(scaleXLower, scaleYLower);
                        scaleX = (offsetMax.x - moveX) / (offsetMax.x - touchDownX);

                        if (scaleX > scaleUp) {
                            scaleX = scaleUp;
                        } else if (scaleX < scaleLw) {
                            scaleX = scaleLw;
                        }

                        scaleY = scaleX;
                    } else {
                        scaleX = (offsetMax.x - moveX) / (offsetMax.x - touchDownX);

                        if (scaleX > scaleXUpper) {
                            scaleX = scaleXUpper;
                        } else if (scaleX < scaleXLower) {
                            scaleX = scaleXLower;
                        }

                        scaleY = 1;
                    }

                    for (int i = 0; i < 4; i++) {
                        CropPoint corner_i = corners[i],
                                startCorner_i = startCorners[i];
                        corner_i.x = startCorner_i.x - offsetMax.x;
                        corner_i.x = corner_i.x * scaleX + offsetMax.x;
                        corner_i.y = startCorner_i.y - offsetMax.y;
                        corner_i.y = corner_i.y * scaleY + offsetMax.y;
                    }

                    draw();
                } else {
                    float scaleX, scaleY;
                    scaleY = (offsetMax.y - moveY) / (offsetMax.y - touchDownY);

                    if (fixedRatio > 0) {
                        float scaleUp = Math.min(scaleXUpper, scaleYUpper);
                        float scaleLw = Math.min(scaleXLower, scaleYLower);

                        if (scaleY > scaleUp) {
                            scaleY = scaleUp;
                        } else if (scaleY < scaleLw) {
                            scaleY = scaleLw;
                        }

                        scaleX = scaleY;
                    } else {
                        if (scaleY > scaleYUpper) {
                            scaleY = scaleYUpper;
                        } else if (scaleY < scaleYLower) {
                            scaleY = scaleYLower;
                        }

                        scaleX = 1;
                    }

                    for (int i = 0; i < 4; i++) {
                        CropPoint corner_i = corners[i],
                                startCorner_i = startCorners[i];
                        corner_i.x = startCorner_i.x - offsetMax.x;
                        corner_i.x = corner_i.x * scaleX + offsetMax.x;
                        corner_i.y = startCorner_i.y - offsetMax.y;
                        corner_i.y = corner_i.y * scaleY + offsetMax.y;
                    }

                    draw();
                }
                // Returning true for the down event keeps the rest of the gesture coming to this
                // listener.
                return true;
            }
        };

        imageView.setOnTouchListener(imageViewTouchListener);
    }

    /**
     * Resets the overlay to a w by h view: new canvas and bitmap, a crop covering the whole view,
     * and a redraw. Both sizes must be positive, since Bitmap.createBitmap rejects zero.
     */
    public final void setSize(int w, int h) {
        height = (float) h;
        width = (float) w;
        aspectRatio = width / height;

        canvas = new Canvas();
        canvas.drawColor(0xFFCCCCCC);
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);

        corners[0] = new CropPoint(0, 0);
        corners[1] = new CropPoint(0, h);
        corners[2] = new CropPoint(w, h);
        corners[3] = new CropPoint(w, 0);
        draw();
    }

    /**
     * Repaints the whole overlay from corners and hands the bitmap to the view; it runs on every
     * touch event that changes the corners.
     */
    public final void draw() {
        // Clear to transparent first: the half-transparent dim fill blends with what is already
        // there, so without this each redraw would darken the last.
        canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
        canvas.drawColor(0x88000000);

        CropPoint[] cropPoints = corners;

        int left = (int) cropPoints[0].x;
        int top = (int) cropPoints[0].y;
        int right = (int) cropPoints[2].x;
        int bottom = (int) cropPoints[2].y;

        Rect rect = new Rect(left, top, right, bottom);

        canvas.drawRect(rect, clearPaint);
        canvas.drawRect(rect, borderPaint);

        // Each handle is a filled 20-pixel square centered on its corner.
        for (int i = 0; i < 4; i++) {
            float x = cropPoints[i].x,
                    y = cropPoints[i].y;
            canvas.drawRect(x - 10, y - 10, x + 10, y + 10, handlePaint);
        }

        float x1 = cropPoints[0].x,
                y1 = cropPoints[0].y,
                x2 = cropPoints[2].x,
                y2 = cropPoints[2].y;

        float thirdWidth = (x2 - x1) / 3.0f;
        float thirdHeight = (y2 - y1) / 3.0f;

        // Dashed lines at one and two thirds, the same thirds the touch code uses for its grab
        // zones.
        canvas.drawLine(x1 + thirdWidth, y1, x1 + thirdWidth, y2, gridPaint);
        canvas.drawLine(x1 + thirdWidth * 2.0f, y1, x1 + thirdWidth * 2.0f, y2, gridPaint);

        canvas.drawLine(x1, y1 + thirdHeight, x2, cropPoints[3].y + thirdHeight, gridPaint);
        canvas.drawLine(x1, y1 + thirdHeight * 2.0f, x2, cropPoints[3].y + thirdHeight * 2.0f, gridPaint);

        imageView.setImageBitmap(bitmap);
    }

    /**
     * Returns x,y pairs divided by the view size with y flipped so 0 is the bottom, in the order
     * bottom-left, top-left, top-right, bottom-right; a crop covering the full view gives (0,0),
     * (0,1), (1,1), (1,0).
     */
    public final float[] getNormalizedCorners() {
        float[] points = new float[8];
        CropPoint[] corners = this.corners;
        points[0] = corners[1].x / width;
        points[1] = 1 - corners[1].y / height;
        points[2] = corners[0].x / width;
        points[3] = 1 - corners[0].y / height;
        points[4] = corners[3].x / width;
        points[5] = 1 - corners[3].y / height;
        points[6] = corners[2].x / width;
        points[7] = 1 - corners[2].y / height;

        return points;
    }

    /**
     * ratio > 0 locks to that ratio. Below -2.99 the lock is removed and the corners stay where
     * they are, with no redraw. Between -2.99 and -1.99 the lock uses the view's own ratio. Any
     * other value keeps the current lock, and changes nothing when there is none. Every locked
     * case recenters the crop.
     */
    public final void setAspectRatio(float ratio) {
        float fixedRatio;

        if (ratio > 0) {
            fixedRatio = ratio;
        } else if (ratio < -2.99) {
            this.fixedRatio = -1f;
            return;
        } else if (ratio < -1.99) {
            fixedRatio = aspectRatio;
        } else if (this.fixedRatio > 0) {
            fixedRatio = this.fixedRatio;
        } else {
            return;
        }

        this.fixedRatio = fixedRatio;
        float aspectRatio = this.aspectRatio;
        CropPoint[] comers;
        // A ratio wider than the view keeps the full width and centers a height of width / ratio:
        // in an 800 by 600 view, ratio 2 gives half = 200 and y from 100 to 500, an 800 by 400
        // crop.
        if (fixedRatio > aspectRatio) {
            float half = width / ((fixedRatio * 2F));


            comers = this.corners;
            float center = height / 2.0F;
            CropPoint start = comers[0];
            start.x = 0.0f;
            start.y = center - half;
            CropPoint end = comers[1];
            end.x = 0.0f;
            end.y = center + half;
            CropPoint startRight = comers[2];
            float right = width;
            startRight.x = right;
            startRight.y = center + half;
            CropPoint endRight = comers[3];
            endRight.x = right;
            endRight.y = center - half;
        } else {
            // Otherwise keep the full height and center a width of height * ratio: ratio 1 in that
            // view gives x from 100 to 700, a 600 by 600 crop.
            float half = height * fixedRatio * 0.5F;

            float center = width / 2.0F;
            comers = this.corners;
            CropPoint start = comers[0];
            start.x = center - half;
            start.y = 0.0f;
            CropPoint end = comers[1];
            end.x = center - half;
            end.y = height;
            CropPoint startRight = comers[2];

            startRight.x = center + half;
            startRight.y = height;
            CropPoint endRight = comers[3];
            endRight.x = center + half;
            endRight.y = 0.0f;
        }

        draw();
    }

}
