/*
 * Chains a purchased-item check after the purchased items load. Code 0 checks the stored SKU and
 * passes both callbacks on. Any other code goes only to the error callback.
 */
package app.callback;

import android.content.Context;

public final class ContextResultCallback implements BillingManager.PurchasedItemsCallback {
  public final Context context;
  public final String sku;
  public final BillingManager.SuccessCallback successCallback;
  public final BillingManager.ErrorCallback errorCallback;

  public ContextResultCallback(Context context, String sku, BillingManager.SuccessCallback successCallback, BillingManager.ErrorCallback errorCallback) {
    this.context = context;
    this.sku = sku;
    this.successCallback = successCallback;
    this.errorCallback = errorCallback;
  }

  @Override public final void onPurchasedItemsLoaded(int resultCode) {
    BillingManager.ErrorCallback errorCallback = this.errorCallback;
    if (resultCode == 0) {
      BillingManager.checkPurchasedItem(context, sku, successCallback, errorCallback);
    } else {
      // The success callback is skipped on this path, and the load's failure code is passed on
      // unchanged.
      errorCallback.onError(resultCode);
    }
  }
}
