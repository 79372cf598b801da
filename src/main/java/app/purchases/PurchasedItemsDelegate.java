/*
 * Handles the owned-purchases answer. It stores the list in BillingManager's static purchaseList
 * and reports onStateChanged, with success meaning code 0, if a listener is registered. It then
 * gives the code to the callback.
 */
package app.purchases;

import com.android.billingclient.api.Purchase;

import app.callback.BillingManager;
import billingapi.PurchasesResponseListener;
import billingapi.Result;

import java.util.List;

/**
 * Keeps the owned purchases in BillingManager, tells the purchase listener whether the load worked
 * and hands the code on.
 */
public final class PurchasedItemsDelegate implements PurchasesResponseListener {
    public final BillingManager.PurchasedItemsCallback callback;

    public PurchasedItemsDelegate(BillingManager.PurchasedItemsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPurchasesResponse(Result billingResult, List<Purchase> purchases) {
        int code = billingResult.responseCode;
        BillingManager.purchaseList = purchases;
        if (BillingManager.listener != null) {
            BillingManager.listener.onStateChanged(code, code == 0);
        }
        // The callback runs last, so it sees the purchase list already stored.
        callback.onPurchasedItemsLoaded(code);
    }
}
