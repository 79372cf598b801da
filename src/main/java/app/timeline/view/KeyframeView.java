/*
 * Draws vertical lines the full height of the view, spaced Timeline.pixelDensity apart. The lines
 * are aligned to multiples of that spacing measured from the parent's origin, not from this view's
 * left edge. Children are drawn afterwards by RelativeLayout.
 */
package app.timeline.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.widget.RelativeLayout;

import app.timeline.Timeline;

import com.google.android.gms.internal.ads.my1;

public final class KeyframeView extends RelativeLayout {

    @Override
    public final void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int width = getWidth();
        Paint paint = new Paint();


        Log.d("TLKeyframeView", "onDraw: width " + width + "h:" + height);

        float left = getX();
        int first = (int) (left / Timeline.pixelDensity);
        float offset = first * Timeline.pixelDensity;
        // With spacing 50 and x = 120: first = 2, offset = 100, left = 20. The lines then fall at
        // local positions 30, 80 and so on, which are 150 and 200 in the parent.
        left -= offset;
        int last = (int) (width / Timeline.pixelDensity);
        my1.c("onDraw: last:", last, "TLKeyframeView");
        // Running to last + 1 adds one line past whole cells. With width 130 and spacing 50, last
        // = 2, so i runs 1 to 3 and draws lines at 30, 80 and 130.
        for (int i = 1; i < last + 2; ++i) {
            float k = i * Timeline.pixelDensity;
            float x = k - left;
            canvas.drawLine(x, 0, x, height, paint);
        }
        super.onDraw(canvas);
    }

    public void setInitialKeys(int[] keyTimes) {
    }

    protected KeyframeView() {
        super(null);
    }
}
