/*
 * Click listener that forwards each click to the layer's listener as onAddClicked, with the
 * position fixed at construction; the listener is read at click time.
 */
package app.timeline;

import android.view.View;

public final class LayerAddClickListener implements View.OnClickListener {
    public final LayerView layer;
    public final int position;

    public LayerAddClickListener(LayerView layer, int position) {
        this.layer = layer;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        LayerView.LayerListener listener = layer.listener;
        listener.onAddClicked(position);
    }
}
