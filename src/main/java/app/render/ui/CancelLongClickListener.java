/*
 * Stops the render when the progress screen's cancel button is long-pressed, reaching the render
 * manager through the fragment's listener, which must be a RenderActivityCancelListener.
 */
package app.render.ui;

import android.view.View;

import app.RenderActivity.RenderActivityCancelListener;

public final class CancelLongClickListener implements View.OnLongClickListener {
    public final ProgressFragment progressFragment;

    public CancelLongClickListener(ProgressFragment progressFragment) {
        this.progressFragment=progressFragment;
    }
    @Override
    public final boolean onLongClick(View p1) {
        ((RenderActivityCancelListener)progressFragment.listener).activity.renderManager.stopRecording();
        // Returning false leaves the long press unconsumed, so a normal click may follow on
        // release.
        return false;
    }
}
