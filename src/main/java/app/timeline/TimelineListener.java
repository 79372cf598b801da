/*
 * Callbacks a timeline sends to its host for drags, seeking, layer actions, object touches,
 * readiness, layout and scroll changes, keyframe snapping and clearing the selection.
 */
package app.timeline;

import android.view.MotionEvent;

import editor.core.TimelineItem;

public interface TimelineListener {

    void onDragStarted();

    void onSeek(long viewTime);

    void onAddLayer();

    void onLayerMenuItem(int item, int layerId);

    void onObjectTouched(TimelineItem item, MotionEvent event);

    void onTimelineReady();

    void onLayoutChanged();

    void onScrollChanged();

    void onKeyframeSnapped();

    void onDragEnded();

    void onSelectionCleared();
}
