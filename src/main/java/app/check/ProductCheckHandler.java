/*
 * Callback for BillingManager's product check, giving the product's details and the response code.
 */
package app.check;

import app.callback.BillingManager;
import billingapi.ProductInfo;

/**
 * Receives a product lookup: the product's details with code 0, else null and the failure code.
 */
public interface ProductCheckHandler extends BillingManager.ProductCheckCallback {
    void onProductChecked(ProductInfo details, int code);
}
