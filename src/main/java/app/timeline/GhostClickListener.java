/*
 * Click listener built with a LayerManager and a LayerView; each click calls getLayerId on that
 * layer and changes nothing else.
 */
package app.timeline;

import android.view.View;

public final class GhostClickListener implements View.OnClickListener {
    public final LayerView layer;
    public final LayerManager owner;

    public GhostClickListener(LayerManager owner, LayerView layer) {
        this.owner = owner;
        this.layer = layer;
    }

    @Override
    public final void onClick(View view) {
        LayerView layer = this.layer;
        layer.getLayerId();
    }
}
