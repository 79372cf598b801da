/*
 * Once the purchased items have loaded, looks up the purchase token for the stored SKU and hands
 * it to the consume callback.
 */
package app.callback;

import android.content.Context;

import app.billing.ConsumeCallback;

public final class ContextStringDelegate implements BillingManager.PurchasedItemsCallback {
  public final Context context;
  public final String sku;
  public final ConsumeCallback callback;

  public ContextStringDelegate(Context context, String sku, ConsumeCallback callback) {
    this.context = context;
    this.sku = sku;
    this.callback = callback;
  }

  /**
   * The result code is not read, so the token lookup runs even when the load reported a nonzero
   * code.
   */
  @Override public final void onPurchasedItemsLoaded(int resultCode) {
    String sku = this.sku;
    ConsumeCallback callback = this.callback;
    BillingManager.getPurchaseToken(context, sku, callback);
  }
}
