/*
 * Serves two unrelated callbacks through two untyped fields whose meaning depends on which
 * callback fires. As a billing setup callback, first is a context and second a product callback:
 * code 0 loads the product, and any other code goes to that callback. As a review-info listener,
 * first is a review manager and second the render activity. A successful request launches the
 * in-app review flow, and both outcomes are logged.
 */
package app.callback;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.lorvalor.partialblur.activities.RenderActivity;

import app.editor.tasks.Logger;
import editor.core.LogSink;
import review.ReviewFlowCompleteListener;

public final class RatePopupCallback implements BillingManager.InitCallback, OnCompleteListener<ReviewInfo> {
  public final Object first;
  public final Object second;

  public RatePopupCallback(Object first, Object second) {
    this.first = first;
    this.second = second;
  }

  @Override public final void onInitResult(int resultCode) {
    // These casts throw ClassCastException unless first is a Context and second a ProductResultCallback.
    Context context = (Context) this.first;
    BillingManager.ProductResultCallback callback = (BillingManager.ProductResultCallback) this.second;
    if (resultCode == 0) {
      BillingManager.loadProduct(context, callback);
    } else {
      callback.onProductResult(resultCode);
    }
  }

  @Override public final void onComplete(Task<ReviewInfo> task) {
    // These casts throw unless this instance was built with a ReviewManager and a RenderActivity.
    ReviewManager reviewManager = (ReviewManager) this.first;
    RenderActivity activity = (RenderActivity) this.second;
    if (task.isSuccessful()) {
      // If Log.d throws, the message goes to standard output instead. It is also sent to the
      // shared log sink when one is set.
      try {
        Log.d("RenderActivity", "showRatePopup2: request successful");
      } catch (Exception e) {
        System.out.println("RenderActivity showRatePopup2: request successful");
      }
      LogSink sink = Logger.logger;
      if (sink != null) {
        sink.log("RenderActivity", "showRatePopup2: request successful");
      }
      Object result = task.getResult();
      // The ReviewInfo from the successful request lets the review flow open over this activity.
      Task<Void> flow = reviewManager.launchReviewFlow(activity, (ReviewInfo) result);
      flow.addOnCompleteListener(new ReviewFlowCompleteListener());
    } else {
      try {
        Log.d("RenderActivity", "showRatePopup2: request is NOT successful");
      } catch (Exception e) {
        System.out.println("RenderActivity showRatePopup2: request is NOT successful");
      }
      LogSink sink = Logger.logger;
      if (sink != null) {
        sink.log("RenderActivity", "showRatePopup2: request is NOT successful");
      }
    }
  }
}
