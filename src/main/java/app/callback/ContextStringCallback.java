package app.callback;

import android.content.Context;

import app.check.ProductCheckHandler;

public final class ContextStringCallback implements BillingManager.InitCallback {
  public final Context context;
  public final String productId;
  public final BillingManager.ProductCheckCallback callback;

  public ContextStringCallback(Context context, String productId, BillingManager.ProductCheckCallback callback) {
    this.context = context;
    this.productId = productId;
    this.callback = callback;
  }

  @Override public final void onInitResult(int resultCode) {
    BillingManager.ProductCheckCallback callback = this.callback;
    // On failure the callback is cast to ProductCheckHandler and given a null result, so any other
    // ProductCheckCallback type throws here.
    if (resultCode == 0) {
      BillingManager.checkProduct(context, productId, callback);
    } else {
      ((ProductCheckHandler) callback).onProductChecked(null, resultCode);
    }
  }
}
