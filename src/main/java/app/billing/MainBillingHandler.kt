/*
 * Connects the main screen's remove-ad and consume buttons to BillingManager and reacts to its
 * callbacks. The remove-ad button starts hidden; when the ownership query fails, onError looks up
 * the "remove_ads_watermark" product through a CallbackBridge, and a successful purchase of that
 * product hides the button again and shows the consume button. Purchase and buy-flow failures show
 * a toast or dialog and pass the code to wq0.c. The three setup and loading callbacks log a
 * message and, on failure, pass an event name to wq0.g.
 */
package app.billing

import android.app.AlertDialog
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast
import app.CallbackBridge
import app.NoOpClickListener
import app.callback.BillingManager
import app.editor.tasks.Logger
import com.google.android.gms.internal.ads.wq0
import com.lorvalor.partialblur.activities.MainActivity

class MainBillingHandler(@JvmField val mainActivity: MainActivity) : BillingManager.PurchaseListener,
    BillingManager.SuccessCallback, BillingManager.ErrorCallback {
    private val consumeButton: Button
    @JvmField val removeAdButton: LinearLayout

    init {
        consumeButton = mainActivity.binding.consumeBut
        removeAdButton = mainActivity.binding.removeAd
        // Hidden from the start, so nothing can be bought until the product lookup started in
        // onError reveals it.
        removeAdButton.visibility = View.GONE
        removeAdButton.setOnClickListener(RemoveAdClickListener(this))
        consumeButton.setOnClickListener(ConsumeClickListener(this))
    }
    override fun onPurchaseToken(sku: String) {
        // Any other SKU is ignored: no toast, no button change, no event.
        if (sku=="remove_ads_watermark") {
            Toast.makeText(mainActivity, "Purchase Status: SUCCESSFUL", Toast.LENGTH_LONG).show()
            // Only the visibility changes are posted to the UI thread; the toast above is shown on
            // the calling thread.
            mainActivity.runOnUiThread {
                removeAdButton.visibility = View.GONE
                consumeButton.visibility = View.VISIBLE
            }
            wq0.t?.logEvent("REMOVE_AD_SUCCESFUL", null);
        }
    }

    override fun onPurchaseFailed(i: Int) {
        // Code 7 gets its own wording, but every code, 7 included, still reaches wq0.c below.
        if (i == 7) {
            Toast.makeText(mainActivity, "Item Already Owned" + i, Toast.LENGTH_LONG)
                .show()
        } else {
            Toast.makeText(mainActivity, "Purchase Error! code:" + i, Toast.LENGTH_LONG)
                .show()
        }
        wq0.c(mainActivity, i)
    }

    override fun onDisconnected() {

    }

    /** The remove-ads item is owned: its button stays hidden and the consume button shows, as after a purchase. */
    override fun onSuccess() {
        mainActivity.runOnUiThread { consumeButton.visibility = View.VISIBLE }
    }

    /** Not owned: look the product up; CallbackBridge.onProductChecked shows the button when it exists. */
    override fun onError(responseCode: Int) {
        BillingManager.checkProduct(mainActivity, "remove_ads_watermark", CallbackBridge(this))
    }
    override fun onBuyFlowResult(i: Int) {
        // Codes 2 and 3 open a dialog and skip wq0.c; 0 does nothing; any other code gets a toast
        // and goes to wq0.c.
        if (i == 3 || i == 2) {
            AlertDialog.Builder(
                mainActivity,
                android.R.style.Theme_Material_Dialog_Alert
            )
                .setMessage("Couldn't connect to Google Play Services! Make sure you've downloaded app from Google Play and connected to it.")
                .setPositiveButton(android.R.string.ok, NoOpClickListener())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show()
        } else if (i != 0) {
            Toast.makeText(mainActivity, "Purchase Error! code:" + i, Toast.LENGTH_LONG)
                .show()
            wq0.c(mainActivity, i)
        }
    }

    override fun onConnectionChanged(i: Int, b: Boolean) {
        val msg = "onLoadSkuDetails: $b code:$i"
        // Log.d can throw when android.util.Log is not backed by an Android runtime, as in local
        // JVM tests, so the message falls back to standard output.
        try {
            Log.d(TAG, msg)
        } catch (ex: Exception) {
            println("$TAG $msg")
        }
        // The message also goes to Logger.logger when one is set; onSetupFinished and
        // onStateChanged repeat this log-then-report pattern.
        Logger.logger?.log(TAG, msg)

        if (!b) {
            wq0.g(mainActivity, "LOAD_SKUS_FAIL")
        }
    }

    override fun onSetupFinished(i: Int, b: Boolean) {
        val msg = "BillingManager init success: $b code:$i"
        try {
            Log.d(TAG, msg)
        }catch (ex: Exception){
            println("$TAG $msg")
        }
        Logger.logger?.log(TAG, msg)

        // Only a setup failure also tells the user with a toast; the loading failures are reported
        // silently.
        if (!b){
            wq0.g(mainActivity, "BILLING_FAIL")
            Toast.makeText(mainActivity, "Couldn't connect to Google Play Services", Toast.LENGTH_SHORT).show();
        }
    }

    override fun onStateChanged(i: Int, b: Boolean) {
        val msg = "onLoadPurchases: $b code:$i"
        try {
            Log.d(TAG, msg)
        } catch (ex: Exception) {
            println("$TAG $msg")
        }
        Logger.logger?.log(TAG, msg)

        if (!b) {
            wq0.g(mainActivity, "LOAD_PURCHASES_FAIL")
        }
    }

    companion object {
        private const val TAG = "MainBillingHandler"
    }
}
