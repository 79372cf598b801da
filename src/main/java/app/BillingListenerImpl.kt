/*
 * Reacts to billing events for RenderActivity. Failures turn into toasts, an alert dialog or wq0
 * calls, and a purchase token logs an analytics event and then asks BillingManager to check the
 * remove_ads_watermark item. Each callback acts on its own and none keeps state; the activity
 * given at construction is the only shared object.
 */
package app

import android.app.AlertDialog
import android.widget.Toast
import app.callback.BillingManager
import common.EmptyCallback
import com.google.android.gms.internal.ads.wq0
import com.google.firebase.analytics.FirebaseAnalytics
import com.lorvalor.partialblur.activities.RenderActivity
import app.editor.tools.RenderReadyListener

class BillingListenerImpl(@JvmField val activity: RenderActivity): BillingManager.PurchaseListener {
    override fun onPurchaseToken(sku: String) {
        // wq0.t may be null, and the safe call then skips the analytics event.
        val analytics: FirebaseAnalytics? = wq0.t
        analytics?.logEvent("REMOVE_AD_SUCCESFUL", null)
        BillingManager.checkPurchasedItem(activity, "remove_ads_watermark", RenderReadyListener(this), EmptyCallback())
    }

    override fun onPurchaseFailed(code: Int) {
        // Code 7 gets the already-owned message and every other failure code gets the generic
        // error text; both paths still pass the code to wq0.c.
        if(code == 7)
            Toast.makeText(activity, "Item Already Owned$code", Toast.LENGTH_LONG).show()
        else
            Toast.makeText(activity, "Purchase Error! code:$code", Toast.LENGTH_LONG).show()
        wq0.c(activity, code)
    }

    override fun onBuyFlowResult(code: Int) {
        // wq0.c runs before the when, so it receives every code, including 0.
        wq0.c(activity, code)
        when (code) {
            // Codes 2 and 3 get a dialog instead of a toast and code 0 shows nothing; any other
            // code shows a toast, so 5 shows "Purchase Error! code:5".
            3, 2 -> {
                val builder: AlertDialog.Builder = AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert)
                builder.setMessage("Couldn't connect to Google Play Services! Make sure you've downloaded app from Google Play and connected to it.")
                        .setPositiveButton(android.R.string.ok, NoOpClickListener())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show()
            }
            0 -> {
                // success: nothing to report
            }
            else -> {
                Toast.makeText(activity, "Purchase Error! code:$code", Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onConnectionChanged(code: Int, connected: Boolean) {
        if (!connected) {
            wq0.g(activity, "LOAD_SKUS_FAIL")
        }
    }

    override fun onDisconnected() {

    }

    override fun onSetupFinished(code: Int, success: Boolean) {
        if (!success) {
            wq0.g(activity, "BILLING_FAIL")
            Toast.makeText(activity, "Couldn't connect to Google Play Services", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onStateChanged(code: Int, success: Boolean) {
        if(!success)
            wq0.g(activity, "LOAD_PURCHASES_FAIL")
    }
}
