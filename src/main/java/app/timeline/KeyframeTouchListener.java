/*
 * Touch listener for a keyframe menu. When the finger lifts, it snaps the timeline to the nearest
 * keyframe within 40 dp of the touch point, sets the menu's current frame, notifies the timeline
 * handler and scrolls the timeline.
 */
package app.timeline;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dalrelio.lseditor.timeline.TLKeyframeMenu;

import editor.core.KeyframeEditor;

public final class KeyframeTouchListener implements View.OnTouchListener {
    public final TLKeyframeMenu menu;

    public KeyframeTouchListener(TLKeyframeMenu menu) {
        this.menu = menu;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        view.performClick();
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            float rawX = motionEvent.getRawX();
            Timeline timeline = menu.timeline;
            float offset = rawX + ((float) timeline.getViewObjectController().getCenterOffset());
            // Frames are 1-based: frame n starts at (n - 1) * pixelDensity. If pixelDensity were
            // 20, an offset of 95 gives floor(4.75) + 1 = frame 5.
            int nearestFrame = ((int) Math.floor(offset / Timeline.pixelDensity)) + 1;
            KeyframeEditor component = menu.animationComponent;
            int[] keys = component.getKeys();
            Context context = menu.getContext();
            Resources res2 = context.getResources();
            float density = res2.getDisplayMetrics().densityDpi;
            float snapRangeDp = 40.0f;
            // At 320 dpi the range is 2 * 40 = 80 px.
            float snapRange = (density / DisplayMetrics.DENSITY_DEFAULT) * snapRangeDp;
            int snapFrame = -1;  // -1: no keyframe in range
            int bestFrameDiff = 10000;
            for (int i : keys) {
                Log.d("TLKeyframeMenu", "findClosestKeyframe: " + i);
                int frameDiff = Math.abs(nearestFrame - i);
                float currentDiff = Math.abs(((float) (i - 1)) * Timeline.pixelDensity - offset);
                // A key qualifies when its pixel position lies within snapRange of the touch.
                // Among those the smallest frame distance wins, and ties keep the earlier key.
                if (frameDiff < bestFrameDiff && currentDiff <= snapRange) {
                    bestFrameDiff = frameDiff;
                    snapFrame = i;
                }

            }
            if (snapFrame > -1) {
                menu.setCurrentFrame(snapFrame);
                long millis = (snapFrame - 1) * 100000L;
                TimelineListener handler = timeline.timelineHandler;
                handler.onKeyframeSnapped();
                timeline.onScroll(millis);
            }
        }
        // Every event is consumed, including those other than ACTION_UP.
        return true;
    }
}
