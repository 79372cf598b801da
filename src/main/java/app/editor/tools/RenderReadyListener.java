/*
 * Billing success callback. host must be a BillingListenerImpl; its render activity gets the
 * resolution fragment marked ready and the ad banner hidden. The hiding goes through runOnUiThread
 * so the view change runs on the main thread whatever thread calls onSuccess.
 */
package app.editor.tools;

import android.view.View;

import app.BillingListenerImpl;
import app.callback.BillingManager;

import kotlin.jvm.internal.Intrinsics;

import com.lorvalor.partialblur.activities.RenderActivity;

public final class RenderReadyListener implements BillingManager.SuccessCallback {
    public final Object host;

    public RenderReadyListener(Object obj) {
        this.host = obj;
    }

    @Override
    public final void onSuccess() {
        BillingListenerImpl billingListener = (BillingListenerImpl) host;
        Intrinsics.checkNotNullParameter(billingListener, "this$0");
        RenderActivity renderActivity = billingListener.activity;
        renderActivity.resolutionFragment.ready = true;
        // Owned: no banner.
        renderActivity.runOnUiThread(() -> renderActivity.getBinding().adView.setVisibility(View.GONE));
    }
}
