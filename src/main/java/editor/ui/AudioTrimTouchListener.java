/*
 * Touch listener that lets one gesture drag one of the trim activity's two thumbs. Touch down
 * picks the thumb and stores it in the activity's draggedThumb field. Down, move and up all pass
 * the touch x to moveThumb for that thumb.
 */
package editor.ui;

import android.view.MotionEvent;
import android.view.View;

import com.lorvalor.tools.AudioTrimActivity;

public final class AudioTrimTouchListener implements View.OnTouchListener {
    public final AudioTrimActivity activity;

    public AudioTrimTouchListener(AudioTrimActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // draggedThumb holds the index of the thumb being dragged: 0 for left, 1 for right, and -1
        // between gestures.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                final float x = event.getX();
                // pick the thumb closest to the touch point
                if (Math.abs(x - activity.thumbs[0].getX()) < Math.abs(x - (activity.thumbs[1].getX() + activity.thumbWidth))) {
                    activity.draggedThumb = 0;
                } else {
                    activity.draggedThumb = 1;
                }
                activity.moveThumb(activity.draggedThumb, x);
                break;
            case MotionEvent.ACTION_MOVE:
                activity.moveThumb(activity.draggedThumb, event.getX());
                break;
            case MotionEvent.ACTION_UP:
                activity.moveThumb(activity.draggedThumb, event.getX());
                activity.draggedThumb = -1;
                break;
        }
        return true;
    }
}
