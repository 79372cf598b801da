/*
 * Handles the product-details answer in BillingManager's load flow. It stores the list in a shared
 * static field and reports onConnectionChanged, with success meaning code 0, when a listener is
 * set. It then passes the raw code to the waiting callback.
 */
package app.products;

import app.callback.BillingManager;
import billingapi.ProductDetailsResponseListener;
import billingapi.ProductInfo;
import billingapi.Result;

import java.util.List;

/**
 * Keeps the loaded product details in BillingManager, tells the purchase listener whether the load
 * worked and hands the code on.
 */
public final class ProductResultDelegate implements ProductDetailsResponseListener {
    public final BillingManager.ProductResultCallback callback;

    public ProductResultDelegate(BillingManager.ProductResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProductDetailsResponse(Result billingResult, List<ProductInfo> productDetailsList) {
        int code = billingResult.responseCode;
        // The list is stored whatever the code, so a failed load replaces any earlier list.
        BillingManager.productDetailsList = productDetailsList;
        if (BillingManager.listener != null) {
            BillingManager.listener.onConnectionChanged(code, code == 0);
        }
        callback.onProductResult(code);
    }
}
