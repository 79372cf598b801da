package app.callback;

import android.content.Context;
import android.util.Log;

import com.google.android.play.core.review.ReviewInfo;
import com.lorvalor.partialblur.activities.RenderActivity;

import h7.m_2;

import app.editor.tasks.Logger;
import editor.core.KeyValueSink;
import review.ReviewFlowCompleteListener;

/**
 * One class serves two roles. first and second are cast differently in each method, so an instance
 * works only for the method it was built for.
 */
public final class RatePopupCallback implements BillingManager.InitCallback, h7.a_2 {
  public final Object first;
  public final Object second;

  public RatePopupCallback(Object first, Object second) {
    this.first = first;
    this.second = second;
  }

  @Override public final void onInitResult(int resultCode) {
    // These casts throw ClassCastException unless first is a Context and second a ResultCallback.
    Context context = (Context) this.first;
    BillingManager.ResultCallback callback = (BillingManager.ResultCallback) this.second;
    if (resultCode == 0) {
      BillingManager.purchaseBall(context, callback);
    } else {
      callback.onResult(resultCode);
    }
  }

  @Override public final void b(m_2 task) {
    e7.d_2 reviewManager = (e7.d_2) this.first;
    RenderActivity activity = (RenderActivity) this.second;
    if (task.d()) {
      // Falls back to stdout if Log.d throws, so logging never breaks the callback.
      try {
        Log.d("RenderActivity", "showRatePopup2: request successful");
      } catch (Exception e) {
        System.out.println("RenderActivity showRatePopup2: request successful");
      }
      KeyValueSink sink = Logger.sink;
      // The sink is optional and gets the message only when set.
      if (sink != null) {
        sink.write("RenderActivity", "showRatePopup2: request successful");
      }
      Object result = task.c();
      m_2 flow = reviewManager.a(activity, (ReviewInfo) result);
      flow.a(new ReviewFlowCompleteListener());
    } else {
      try {
        Log.d("RenderActivity", "showRatePopup2: request is NOT successful");
      } catch (Exception e) {
        System.out.println("RenderActivity showRatePopup2: request is NOT successful");
      }
      KeyValueSink sink = Logger.sink;
      if (sink != null) {
        sink.write("RenderActivity", "showRatePopup2: request is NOT successful");
      }
    }
  }
}
