/*
 * Consumes the remove_ads_watermark purchase on a tap. The listener asks BillingManager for the
 * item's purchase token and receives the consume answer itself, which it only logs.
 */
package app.billing;

import android.view.View;

import app.callback.BillingManager;
import app.editor.tasks.Logger;
import billingapi.Result;

/**
 * The consume button: consumes the owned remove_ads_watermark item, so it can be bought again.
 */
public final class ConsumeClickListener implements View.OnClickListener, ConsumeCallback {
    public final MainBillingHandler handler;

    public ConsumeClickListener(MainBillingHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        // This object is passed as the callback, so onConsumeResponse below receives the result.
        BillingManager.getPurchaseToken(handler.mainActivity, "remove_ads_watermark", this);
    }

    @Override
    public void onConsumeResponse(Result result, String purchaseToken) {
        Logger.LogHelper.INSTANCE.logInfo("MainBillingHandler", "onConsumeResponse: " + result.responseCode);
    }
}
