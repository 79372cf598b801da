/*
 * Timeline row identified by an integer layer id, with rows ordered by that id.
 */
package app.timeline.view;

import android.widget.RelativeLayout;

public final class TimelineLayer extends RelativeLayout implements Comparable {

    public int layerId;

    public interface LayerListener {
    }

    public int getLayerId() {
        return layerId;
    }

    @Override
    public final int compareTo(Object o) {
        final TimelineLayer l = (TimelineLayer) o;
        // The sign of the id difference gives the order. For example, layer 3 against layer 1
        // gives 2, so layer 3 sorts after layer 1.
        return getLayerId() - l.getLayerId();
    }

    public void setLayerid(int id){
        this.layerId=id;
    }

    /**
     * Returns a fixed 0 whatever the layer holds.
     */
    public long getLayerLength() {
        return 0;
    }

    public EditObjectView[] getLayerObjectViews() { throw null;}

    public void setListener(LayerListener listener) {
    }

    protected TimelineLayer() {
        super(null);
    }
}
