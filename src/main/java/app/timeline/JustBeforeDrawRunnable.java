/*
 * Runnable that lays out a Timeline once its size is known. It logs the size and pads the top
 * container and the timer container from the left, so their content starts near the horizontal
 * middle. It then calls the init listener if one is set.
 */
package app.timeline;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import app.editor.tasks.Logger;

import editor.core.LogSink;

public final class JustBeforeDrawRunnable implements Runnable {
    public final Timeline timeline;

    public JustBeforeDrawRunnable(Timeline timeline) {
        this.timeline = timeline;
    }

    @Override
    public final void run() {
        Timeline timeline = this.timeline;
        try {
            Log.d("TimelineBase", "runJustBeforeBeingDrawn");
        } catch (Exception e) {
            System.out.println("TimelineBase runJustBeforeBeingDrawn");
        }
        LogSink sink = Logger.logger;
        if (sink != null) {
            sink.log("TimelineBase", "runJustBeforeBeingDrawn");
        }
        String msg = "size:" + timeline.getWidth() + " h:" + timeline.getHeight();
        try {
            Log.d("TimelineBase", msg);
        } catch (Exception e2) {
            String result = "TimelineBase ".concat(msg);
            System.out.println(result);
        }
        LogSink sink2 = Logger.logger;
        if (sink2 != null) {
            sink2.log("TimelineBase", msg);
        }
        // Example: width 1080 gives halfWidth 540. At 480 dpi the 10 dp offset is 10 * 480 / 160 =
        // 30 px, so the timer container gets left padding 510 while the top container gets 540.
        int halfWidth = timeline.getWidth() / 2;
        timeline.getTopContainer().setPadding(halfWidth, 0, 0, 0);
        Context context = timeline.getContext();
        Resources res2 = context.getResources();
        float densityDpi = (float) res2.getDisplayMetrics().densityDpi;
        float offsetDp = 10.0f;
        int offset = (int) (offsetDp * (densityDpi / DisplayMetrics.DENSITY_DEFAULT));
        View timerContainer = timeline.timerContainer;
        timerContainer.setPadding(halfWidth - offset, 0, 0, 0);
        // onInit runs only after both paddings are applied.
        Timeline.OnInitListener onInitListener = timeline.onInitListener;
        if (onInitListener != null) {
            onInitListener.onInit();
        }
    }
}
