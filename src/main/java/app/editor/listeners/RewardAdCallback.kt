package app.editor.listeners

import android.util.Log
import app.callback.BillingManager
import app.editor.tasks.Logger
import com.google.android.gms.internal.ads.wq0
import com.lorvalor.partialblur.activities.RenderActivity
import ui.dialog.UpgradeDialog.UpgradeDialogListener

class RewardAdCallback(val activity: RenderActivity) : UpgradeDialogListener {
    override fun onUpgrade() {
        with(activity) {
            // Log.d can throw outside an Android runtime, such as in local JVM tests, so the
            // fallback prints instead.
            try {
                Log.d("RenderActivity", "buyPRo")
            } catch (e: Exception){
                println("RenderActivity buyPRo")
            }
            Logger.logger?.log("RenderActivity", "buyPRo")
            BillingManager.buySku(
                this,
                "remove_ads_watermark"
            )
        }
    }

    override fun onWatchAd() {
        with(activity) {
           // rewardedAdLoader is null while rewarded ads are off. The ad is cleared after the show
           // call, so a second tap finds null and shows nothing.
           rewardedAdLoader?.let {
               it.rewardedAd?.show(it.activity, it)
               wq0.g(it.activity, "SHOW_REWARD_AD")
               it.rewardedAd = null
           }
        }
    }
}
