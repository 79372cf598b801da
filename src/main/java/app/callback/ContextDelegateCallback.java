/*
 * After billing setup, loads the purchased items with the stored context when the code is 0. Any
 * other code goes straight to the stored items callback.
 */
package app.callback;

import android.content.Context;

public final class ContextDelegateCallback implements BillingManager.InitCallback {
  public final Context context;
  public final BillingManager.PurchasedItemsCallback callback;

  public ContextDelegateCallback(Context context, BillingManager.PurchasedItemsCallback callback) {
    this.context = context;
    this.callback = callback;
  }

  @Override public final void onInitResult(int resultCode) {
    BillingManager.PurchasedItemsCallback callback = this.callback;
    if (resultCode == 0) {
      BillingManager.loadPurchasedItems(context, callback);
    } else {
      // The same callback hears the outcome either way, so on failure it gets the setup code and
      // no load is attempted.
      callback.onPurchasedItemsLoaded(resultCode);
    }
  }
}
