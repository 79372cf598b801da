/*
 * Sets the strip's initialized flag once its container has been laid out for the first time.
 */
package listeners;

import android.view.ViewTreeObserver;

import com.lorvalor.mediapickeraar.views.SelectedVideoList;

/**
 * Marks the selection strip initialized after its first layout, then stops listening.
 */
public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final SelectedVideoList list;

    public GlobalLayoutListener(SelectedVideoList list) {
        this.list = list;
    }

    @Override
    public void onGlobalLayout() {
        list.initialized = true;
        // Removing this instance from the container's own observer means later layouts never run
        // it again; the instance must be the one that was registered.
        list.container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
