package app.timeline;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * While the selected object is dragged, this runs before each frame. It places the layer's ghost
 * view and reports the drop position through onLayerMoved.
 */
public final class PreDrawDragListener implements ViewTreeObserver.OnPreDrawListener {
    public final ViewObjectController controller;

    public PreDrawDragListener(ViewObjectController controller) {
        this.controller = controller;
    }

    @Override
    public final boolean onPreDraw() {
        ViewObjectController controller = this.controller;
        TimelineObjectView selected = controller.selected;
        if (selected != null && selected.dragging) {
            MotionEvent motionEvent = selected.lastTouchEvent;
            if (motionEvent != null) {
                float rawX = motionEvent.getRawX();
                View scrollView = this.controller.scrollView;
                float scrollX = (float) scrollView.getScrollX();
                float halfWidth = scrollView.getWidth() / 2.0F;
                // The pointer position in content pixels, clamped at 0. For example, rawX 600,
                // scrollX 200 and width 1000 give 300.
                float max1 = Math.max(rawX + scrollX - halfWidth, 0.0F);
                // The item's left edge, keeping the point where it was grabbed. min2 adds the
                // length in pixels: length 5000 with timePerPixel 10 adds 500.
                float min1 = Math.max(max1 - selected.touchOffsetX, 0.0F);
                long length2 = selected.getLength();
                int i1 = (int) (length2 / Timeline.timePerPixel);
                float min2 = min1 + ((float) i1);
                LayerView layer = selected.getLayer();
                boolean noSpace = layer.autoPack;
                Log.d("Layer", "tryPut noSpace=" + noSpace + " posx  = " + max1 + ", min1 = " + min1 + ", max1 = " + min2);
                // autoPack layers place the item against a neighbour. Other layers let
                // fitGhostForward or fitGhostBackward compute the bounds.
                if (noSpace) {
                    // Beyond either end, code 1 is reported at that end and the ghost is not
                    // updated.
                    if (max1 <= 0.0F) {
                        LayerView.LayerListener listener = layer.listener;
                        listener.onLayerMoved(1, layer, 0.0F);
                    } else if (max1 > layer.getLayerManager().timeline.getLimit()) {
                        LayerView.LayerListener listener = layer.listener;
                        listener.onLayerMoved(1, layer, layer.getLayerManager().timeline.getLimit());
                    } else {
                        int editId = selected.getEditId();
                        float timeLength = min2 - min1;
                        int size = layer.lineviews.size();
                        int i = 0;
                        // look for another item under the pointer and snap next to it
                        while (i < size) {
                            Object item = layer.lineviews.valueAt(i);
                            TimelineObjectView valueAt = (TimelineObjectView) item;
                            // The dragged item itself is skipped by its edit id.
                            if (valueAt.getEditId() == editId) {
                                i++;
                            } else {
                                float x = valueAt.getX();
                                float width = x + ((float) valueAt.getWidth());
                                float x2 = valueAt.getX();
                                float width2 = x2 + ((float) valueAt.getWidth());
                                if (x2 <= max1 && max1 <= width2) {
                                    // Past the neighbour's midpoint, the item is placed after it,
                                    // starting at its right edge. For example, x 100 and width 200
                                    // give midpoint 200 and right edge 300.
                                    if (max1 > (x + width) * 0.5f) {
                                        float f4 = timeLength;
                                        float f5 = width + f4;
                                        // Code 1 is reported without a ghost when the slot runs
                                        // past the limit or overlaps another item. Code 0 always
                                        // comes with the ghost shown.
                                        if (f5 > layer.getLayerManager().timeline.getLimit()) {
                                            LayerView.LayerListener listener = layer.listener;
                                            listener.onLayerMoved(1, layer, width);
                                        } else {
                                            float f7 = width;
                                            if (layer.overlapWith(editId, width, f5) > 0.0f) {
                                                LayerView.LayerListener listener = layer.listener;
                                                listener.onLayerMoved(1, layer, f7);
                                            } else {
                                                LayerView.LayerListener listener = layer.listener;
                                                listener.onLayerMoved(0, layer, f7);
                                                layer.getGhostView().setVisibility(0);
                                                layer.getGhostView().getLayoutParams().width = (int) f4;
                                                layer.getGhostView().getLayoutParams().height = LayerManager.itemHeight;
                                                layer.getGhostView().requestLayout();
                                                layer.getGhostView().setX(f7);
                                            }
                                        }
                                    } else {
                                        // Before the midpoint, the item would end at the
                                        // neighbour's left edge and start one length earlier. A
                                        // start at or below 0 is refused.
                                        float width3 = x - timeLength;
                                        if (width3 <= 0.0f) {
                                            LayerView.LayerListener listener = layer.listener;
                                            listener.onLayerMoved(1, layer, x);
                                        } else {
                                            float f8 = timeLength;
                                            if (layer.overlapWith(editId, width3, x) > 0.0f) {
                                                LayerView.LayerListener listener = layer.listener;
                                                listener.onLayerMoved(1, layer, x);
                                            } else {
                                                LayerView.LayerListener listener = layer.listener;
                                                listener.onLayerMoved(0, layer, width3);
                                                layer.getGhostView().setVisibility(0);
                                                layer.getGhostView().getLayoutParams().width = (int) f8;
                                                layer.getGhostView().getLayoutParams().height = LayerManager.itemHeight;
                                                layer.getGhostView().requestLayout();
                                                layer.getGhostView().setX(width3);
                                            }
                                        }
                                    }
                                    // Only the first neighbour under the pointer is considered.
                                    return true;
                                }
                                i++;
                            }
                        }
                        // nothing under the pointer: show the ghost at the old position
                        layer.getGhostView().setVisibility(0);
                        ViewGroup.LayoutParams params = layer.getGhostView().getLayoutParams();
                        long length = selected.getLength();
                        // The ghost width is the item's length in pixels, using the same
                        // conversion as min2.
                        int i3 = (int) (length / Timeline.timePerPixel);
                        params.width = i3;
                        layer.getGhostView().getLayoutParams().height = LayerManager.itemHeight;
                        layer.getGhostView().requestLayout();
                        layer.getGhostView().setX(selected.getOldPosX());
                        LayerView.LayerListener listener = layer.listener;
                        listener.onLayerMoved(0, layer, selected.getOldPosX());
                    }
                } else {
                    // Both helpers write into layer.ghostBounds. If neither mode is set, the
                    // previous bounds are reused.
                    if (selected.hasMode(1)) {
                        layer.computeBounds(selected, max1, min1, min2, layer.ghostBounds);
                    } else if (selected.hasMode(0)) {
                        layer.computeFreeBounds(selected, max1, min1, min2, layer.ghostBounds);
                    }
                    layer.getGhostView().setVisibility(0);
                    ViewGroup.LayoutParams ghostParams = layer.getGhostView().getLayoutParams();
                    float[] bounds = layer.ghostBounds;
                    // bounds[0] is the start and bounds[1] the end; the width is truncated to int.
                    ghostParams.width = (int) (bounds[1] - bounds[0]);
                    layer.getGhostView().getLayoutParams().height = LayerManager.itemHeight;
                    layer.getGhostView().setX(bounds[0]);
                    layer.getGhostView().requestLayout();
                }
            }
        }
        // Always returns true so the frame is drawn.
        return true;
    }
}
