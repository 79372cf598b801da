/*
 * Continues a purchase after a product load reports back: code 0 starts buying the stored SKU from
 * the stored activity.
 */
package app.callback;

import android.app.Activity;

public final class ActivityResultCallbackAlt implements BillingManager.ProductResultCallback {
  public final Activity activity;
  public final String sku;

  public ActivityResultCallbackAlt(Activity activity, String sku) {
    this.activity = activity;
    this.sku = sku;
  }

  @Override public final void onProductResult(int resultCode) {
    if (resultCode == 0) {
      BillingManager.buySku(activity, sku);
    } else {
      // A nonzero code goes to the static purchase listener and is dropped when none is
      // registered.
      BillingManager.PurchaseListener listener = BillingManager.listener;
      if (listener != null) {
        listener.onBuyFlowResult(resultCode);
      }
    }
  }
}
