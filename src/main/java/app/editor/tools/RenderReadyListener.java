package app.editor.tools;

import androidx.appcompat.widget.t2_2;

import app.BillingListenerImpl;
import app.callback.BillingManager;
import app.timeline.view.TimelineView;

import intrinsics.Intrinsics;

import com.lorvalor.partialblur.activities.RenderActivity;

/**
 * onSuccess requires host to be a BillingListenerImpl, or the cast throws ClassCastException.
 */
public final class RenderReadyListener implements TimelineView.OnInitListener, BillingManager.SuccessCallback {
    public final Object host;

    public RenderReadyListener(Object obj) {
        this.host = obj;
    }

    @Override
    public final void onSuccess() {
        BillingListenerImpl billingListener = (BillingListenerImpl) host;
        Intrinsics.checkNotNullParameter("this$0", billingListener);
        RenderActivity renderActivity = billingListener.activity;
        // Set before the UI-thread post, so whatever the posted runnable runs already sees ready
        // as true.
        renderActivity.resolutionFragment.ready = true;
        renderActivity.runOnUiThread(new t2_2(1, billingListener));
    }
}
