/*
 * Continues a product check that had to load the products first. On code 0 it runs checkProduct
 * again with the same sku and callback; on any other code it reports the failure at once. That
 * failure path casts callback to ProductCheckHandler, so other callback types would throw there.
 */
package app.retry;

import android.content.Context;

import app.callback.BillingManager;
import app.check.ProductCheckHandler;

/**
 * Once the products are loaded, runs the product check again; a failed load goes to the handler with
 * no details.
 */
public final class ContextProductCheckDelegate implements BillingManager.ProductResultCallback {
    public final Context context;
    public final String sku;
    public final BillingManager.ProductCheckCallback callback;

    public ContextProductCheckDelegate(Context context, String sku, BillingManager.ProductCheckCallback callback) {
        this.context = context;
        this.sku = sku;
        this.callback = callback;
    }

    @Override
    public void onProductResult(int responseCode) {
        if (responseCode == 0) {
            BillingManager.checkProduct(context, sku, callback);
        } else {
            ((ProductCheckHandler) callback).onProductChecked(null, responseCode);
        }
    }
}
