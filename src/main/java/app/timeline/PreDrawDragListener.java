/*
 * Runs before each frame is drawn. While the controller's selected object is being dragged, it
 * turns the last touch into a target position on the object's layer and updates that layer's ghost
 * view. Layers with autoPack snap the object before or after another object under the pointer and
 * report the result through the layer listener's onLayerMoved. Other layers ask the layer for
 * bounds according to the object's mode. Nothing happens when nothing is selected, the object is
 * not dragging, or no touch event is stored.
 */
package app.timeline;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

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
                // Gives the pointer position in layer coordinates: raw screen X plus scroll, minus
                // half the view width, clamped at 0. Example: rawX 600, scrollX 200 and width 1080
                // give 600 + 200 - 540 = 260.
                float pointerX = Math.max(rawX + scrollX - halfWidth, 0.0F);
                // The item's left edge, keeping the point where it was grabbed. endX adds the
                // length in pixels: length 5000 with timePerPixel 10 adds 500.
                float startX = Math.max(pointerX - selected.touchOffsetX, 0.0F);
                float endX = startX + (int) (selected.getLength() / Timeline.timePerPixel);
                LayerView layer = selected.getLayer();
                boolean autoPack = layer.autoPack;
                Log.d("Layer", "tryPut noSpace=" + autoPack + " posx  = " + pointerX + ", min1 = " + startX + ", max1 = " + endX);
                // autoPack layers place the item against a neighbour. Other layers let
                // computeBounds or computeFreeBounds compute the bounds.
                if (autoPack) {
                    // Outside the range from 0 to the timeline limit, the move is reported with
                    // code 1 at the nearest edge (0 or the limit), and the ghost is left as it is.
                    if (pointerX <= 0.0F) {
                        LayerView.LayerListener listener = layer.listener;
                        listener.onLayerMoved(1, layer, 0.0F);
                    } else if (pointerX > layer.getLayerManager().timeline.getLimit()) {
                        LayerView.LayerListener listener = layer.listener;
                        listener.onLayerMoved(1, layer, layer.getLayerManager().timeline.getLimit());
                    } else {
                        int editId = selected.getEditId();
                        // timeLength equals the truncated pixel length added to startX, so the
                        // snapped placements keep the item's width.
                        float timeLength = endX - startX;
                        int size = layer.lineviews.size();
                        int i = 0;
                        // look for another item under the pointer and snap next to it
                        while (i < size) {
                            TimelineObjectView other = layer.lineviews.valueAt(i);
                            // The dragged item itself, matched by edit id, is skipped.
                            if (other.getEditId() == editId) {
                                i++;
                            } else {
                                float left = other.getX();
                                float right = left + other.getWidth();
                                // The matching object's midpoint decides the side: a pointer in
                                // its right half starts the item at its right edge, and a pointer
                                // in its left half ends the item at its left edge.
                                if (left <= pointerX && pointerX <= right) {
                                    if (pointerX > (left + right) * 0.5f) {
                                        // Example: another object spans 100 to 300 and the pointer
                                        // is at 250, past the midpoint 200. With timeLength 150
                                        // the item would span 300 to 450. Past the limit or with a
                                        // positive overlap, this reports code 1 at 300; otherwise
                                        // it reports code 0 at 300 and places the ghost there, 150
                                        // wide.
                                        float end = right + timeLength;
                                        if (end > layer.getLayerManager().timeline.getLimit()) {
                                            LayerView.LayerListener listener = layer.listener;
                                            listener.onLayerMoved(1, layer, right);
                                        } else {
                                            if (layer.overlapWith(editId, right, end) > 0.0f) {
                                                LayerView.LayerListener listener = layer.listener;
                                                listener.onLayerMoved(1, layer, right);
                                            } else {
                                                LayerView.LayerListener listener = layer.listener;
                                                listener.onLayerMoved(0, layer, right);
                                                layer.getGhostView().setVisibility(View.VISIBLE);
                                                layer.getGhostView().getLayoutParams().width = (int) timeLength;
                                                layer.getGhostView().getLayoutParams().height = LayerManager.itemHeight;
                                                layer.getGhostView().requestLayout();
                                                layer.getGhostView().setX(right);
                                            }
                                        }
                                    } else {
                                        // On the left side the same example gives start 100 - 150
                                        // = -50. A start at or below 0, or a positive overlap,
                                        // reports code 1 at 100; otherwise it reports code 0 at
                                        // the start and places the ghost there.
                                        float start = left - timeLength;
                                        if (start <= 0.0f) {
                                            LayerView.LayerListener listener = layer.listener;
                                            listener.onLayerMoved(1, layer, left);
                                        } else {
                                            if (layer.overlapWith(editId, start, left) > 0.0f) {
                                                LayerView.LayerListener listener = layer.listener;
                                                listener.onLayerMoved(1, layer, left);
                                            } else {
                                                LayerView.LayerListener listener = layer.listener;
                                                listener.onLayerMoved(0, layer, start);
                                                layer.getGhostView().setVisibility(View.VISIBLE);
                                                layer.getGhostView().getLayoutParams().width = (int) timeLength;
                                                layer.getGhostView().getLayoutParams().height = LayerManager.itemHeight;
                                                layer.getGhostView().requestLayout();
                                                layer.getGhostView().setX(start);
                                            }
                                        }
                                    }
                                    // Only the first object whose span holds the pointer is used;
                                    // the listener returns at once.
                                    return true;
                                }
                                i++;
                            }
                        }
                        // nothing under the pointer: show the ghost at the old position
                        layer.getGhostView().setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams params = layer.getGhostView().getLayoutParams();
                        // The ghost width is the item's length in pixels, using the same
                        // conversion as endX.
                        params.width = (int) (selected.getLength() / Timeline.timePerPixel);
                        layer.getGhostView().getLayoutParams().height = LayerManager.itemHeight;
                        layer.getGhostView().requestLayout();
                        layer.getGhostView().setX(selected.getOldPosX());
                        LayerView.LayerListener listener = layer.listener;
                        // In this case code 0 is reported at the old position, the same place the
                        // ghost is shown.
                        listener.onLayerMoved(0, layer, selected.getOldPosX());
                    }
                } else {
                    // Mode 1 is checked first and uses computeBounds; mode 0 uses
                    // computeFreeBounds. Both write left and right into ghostBounds. If the object
                    // has neither mode, the ghost is drawn from the bounds left by an earlier
                    // call.
                    if (selected.hasMode(1)) {
                        layer.computeBounds(selected, pointerX, startX, endX, layer.ghostBounds);
                    } else if (selected.hasMode(0)) {
                        layer.computeFreeBounds(selected, pointerX, startX, endX, layer.ghostBounds);
                    }
                    layer.getGhostView().setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams ghostParams = layer.getGhostView().getLayoutParams();
                    float[] bounds = layer.ghostBounds;
                    // Example: bounds {120, 420} give a ghost 300 px wide at x 120.
                    ghostParams.width = (int) (bounds[1] - bounds[0]);
                    layer.getGhostView().getLayoutParams().height = LayerManager.itemHeight;
                    layer.getGhostView().setX(bounds[0]);
                    layer.getGhostView().requestLayout();
                }
            }
        }
        // Returning true lets the pending draw go ahead.
        return true;
    }
}
