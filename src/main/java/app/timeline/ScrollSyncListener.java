/*
 * Keeps the options container in vertical step with the timeline's vertical scroll view: on every
 * scroll change it scrolls the container to the same Y, with X fixed at 0.
 */
package app.timeline;

import android.view.ViewTreeObserver;

public final class ScrollSyncListener implements ViewTreeObserver.OnScrollChangedListener {
    public final Timeline timeline;

    public ScrollSyncListener(Timeline timeline) {
        this.timeline = timeline;
    }

    @Override
    public final void onScrollChanged() {
        Timeline timeline = this.timeline;
        int scrollY = timeline.getVerticalScrollView().getScrollY();
        timeline.getOptionsContainer().scrollTo(0, scrollY);
    }


}
