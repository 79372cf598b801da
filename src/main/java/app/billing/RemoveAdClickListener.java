/*
 * Starts buying remove_ads_watermark through BillingManager, with handler's main activity as the
 * activity that hosts the purchase flow.
 */
package app.billing;

import android.view.View;

import app.callback.BillingManager;

/**
 * The remove-ads button: starts the purchase of the remove_ads_watermark item.
 */
public final class RemoveAdClickListener implements View.OnClickListener {
    public final MainBillingHandler handler;

    public RemoveAdClickListener(MainBillingHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        BillingManager.buySku(handler.mainActivity, "remove_ads_watermark");
    }
}
