/*
 * Continues a purchase after billing setup reports back: result code 0 starts the buy flow for the
 * stored activity and SKU.
 */
package app.callback;

import android.app.Activity;

public final class ActivityResultCallback implements BillingManager.InitCallback {
  public final Activity activity;
  public final String sku;

  public ActivityResultCallback(Activity activity, String sku) {
    this.activity = activity;
    this.sku = sku;
  }

  @Override public final void onInitResult(int resultCode) {
    if (resultCode == 0) {
      BillingManager.buySku(activity, sku);
    } else {
      // Any nonzero code skips buying and goes to the shared purchase listener, if one is set.
      BillingManager.PurchaseListener listener = BillingManager.listener;
      if (listener != null) {
        listener.onBuyFlowResult(resultCode);
      }
    }
  }
}
