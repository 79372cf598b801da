package app.callback;

import android.content.Context;

import app.billing.PurchaseTokenCallback;

public final class ContextStringDelegate implements BillingManager.PurchasedItemsCallback {
  public final Context context;
  public final String sku;
  public final PurchaseTokenCallback callback;

  public ContextStringDelegate(Context context, String sku, PurchaseTokenCallback callback) {
    this.context = context;
    this.sku = sku;
    this.callback = callback;
  }

  /**
   * resultCode is not checked, so the token lookup for sku runs whether or not the purchased items
   * loaded.
   */
  @Override public final void onPurchasedItemsLoaded(int resultCode) {
    String sku = this.sku;
    PurchaseTokenCallback callback = this.callback;
    BillingManager.getPurchaseToken(context, sku, callback);
  }
}
