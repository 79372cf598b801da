/*
 * Adapts three unrelated callbacks onto one target object and casts that object to whatever type
 * each callback needs: VideoToolsActivity for ratio picks, BillingListenerImpl for billing errors
 * and MainBillingHandler for product checks. A bridge built around one target can therefore serve
 * only the callback that matches it, and any other call throws ClassCastException.
 */
package app;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import app.billing.MainBillingHandler;
import app.callback.BillingManager;
import app.check.ProductCheckHandler;
import app.editor.tasks.Logger;
import com.google.android.gms.internal.ads.wq0;
import com.lorvalor.partialblur.activities.MainActivity;
import com.lorvalor.tools.VideoToolsActivity;
import lorvotro.AdConfig;
import billingapi.ProductInfo;
import ui.popup2.RatioPopup;
import view.ViewTask;

public final class CallbackBridge implements BillingManager.ErrorCallback, RatioPopup.RatioListener, ProductCheckHandler {

    public final Object target;

    public CallbackBridge(Object target) {
        this.target = target;
    }

    /**
     * A positive wi is a real width:height pair, for example 16 and 9, which shows "16.0:9.0" and
     * ratio 1.777. Negative values are codes. At -3 or below the text is None and wi/hi is passed
     * on. About -2 gives Original and -2.0f. About -1 gives Device and the real display ratio, for
     * example 1080/2400 = 0.45. Values from -0.99 up to 0 change nothing.
     */
    @Override public void onRatioSelected(float wi, float hi) {
        VideoToolsActivity activity = (VideoToolsActivity) target;
        // The ratio is computed before branching, so only the positive and None cases use it as it
        // stands.
        float ratio = wi / hi;

        if (wi > 0) {
            activity.cropRatioText.setText(wi + ":" + hi);
            activity.cropController.setAspectRatio(ratio);
        } else if (wi < -2.99) {
            activity.cropRatioText.setText("None");
            activity.cropController.setAspectRatio(ratio);

        } else if (wi < -1.99) {
            activity.cropRatioText.setText("Original");
            activity.cropController.setAspectRatio(-2.0f);

        } else if (wi < -0.99) {
            activity.cropRatioText.setText("Device");

            Point size = new Point();

            Context context = activity.getApplicationContext();
            WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display d = w.getDefaultDisplay();
            // getRealSize includes the system bars, so the ratio covers the whole physical screen.
            d.getRealSize(size);

            final float devW = size.x;
            final float devH = size.y;
            Log.d("VideoToolsActivity", "devW: " + devW + " devH" + devH);
            ratio = devW / devH;

            activity.cropController.setAspectRatio(ratio);

        } else {
            // nothing is applied for this range
            activity.getClass();
        }
    }

    @Override public void onError(int responseCode) {
        BillingListenerImpl listener = (BillingListenerImpl) target;

        // A billing error leads to AdLoadRunnable on the UI thread whatever the response code is.
        Runnable adLoader = new AdLoadRunnable(listener);
        listener.activity.runOnUiThread(adLoader);
    }

    @Override public void onProductChecked(ProductInfo details, int code) {
        MainBillingHandler handler = (MainBillingHandler) target;

        MainActivity activity = handler.mainActivity;

        // Code 0 takes the success path. Any other code hides the remove-ad button on the UI
        // thread and passes the code to wq0.c.
        if (code == 0) {

            Logger.LogHelper.INSTANCE.logInfo("MainBillingHandler", "onCheckProduct: " + AdConfig.saleAmount);

            activity.runOnUiThread(new ViewTask(2, handler));


            ProductInfo.OneTimeOffer purchase = details.getOneTimeOffer();
            // The price is logged only when the product has a one-time offer; otherwise null is
            // logged.
            Logger.LogHelper.INSTANCE.logInfo("MainBillingHandler", "checkProduct: " + (purchase != null ? purchase.formattedPrice : null));

        } else {
            activity.runOnUiThread(() -> handler.removeAdButton.setVisibility(View.GONE));
            wq0.c(activity, code);
        }
    }
}
