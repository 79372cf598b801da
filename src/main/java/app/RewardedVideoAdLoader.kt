/*
 * Keeps one rewarded ad loaded for RenderActivity. Construction starts the first load, and a
 * successful load stores the ad in rewardedAd and registers this object as its full-screen
 * callback. When that ad is dismissed, the next load starts. A failed load leaves rewardedAd null,
 * so callers find no ad until a later load succeeds. Earning a reward logs the amount and type and
 * posts ResetSwitchRunnable to the activity's UI thread.
 */
package app

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import app.ads.AdManager
import android.os.RemoteException
import android.util.Log
import com.lorvalor.partialblur.activities.RenderActivity
import app.editor.tasks.Logger
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class RewardedVideoAdLoader(@JvmField val activity: RenderActivity): FullScreenContentCallback(), OnUserEarnedRewardListener {
    var rewardedAd: RewardedAd? = null

    init {
        loadAd()
    }

    override fun onUserEarnedReward(reward: RewardItem) {

        // The defaults remain 0 and null when a read throws, so the log reads "onUserEarnedReward:
        // amount:0 type:null" instead of failing.
        var amount:Int = 0
        var type:String? = null
        val item: RewardItem? = reward
        if(item != null) {
            try {
                amount = (item.amount)
            } catch (remoteException: RemoteException) {
                Log.w("VideoAdListener", "Could not forward getAmount to RewardItem", remoteException);
            }
        }
        if(item != null) {
            try {
                type = (item.type)
            } catch (remoteException: RemoteException) {
                Log.w("VideoAdListener", "Could not forward getType to RewardItem", remoteException);
            }
        }
        val text = "onUserEarnedReward: amount:" + amount + " type:"+type

        // If Log.d throws, the same text goes to standard output. Logger.logger is optional and is
        // skipped when null.
        try {
            Log.d("VideoAdListener", text)
        } catch (e: Exception) {
            println("VideoAdListener $text")
        }
        Logger.logger?.log("VideoAdListener", text)
        activity.runOnUiThread(ResetSwitchRunnable(activity, this))
    }

    override fun onAdDismissedFullScreenContent() {
        // Starting the next load here replaces the ad that was just shown, so rewardedAd points at
        // a new ad once that load succeeds.
        loadAd()
    }

    fun loadAd(){
        val adRequest = AdRequest.Builder().build()

        // test unit on test devices, the real unit otherwise
        val videoUnitCode = if (AdManager.AdController.isEmulator) {
            "ca-app-pub-3940256099942544/5224354917"
        } else {
            "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        }

            RewardedAd.load(activity, videoUnitCode,
                    adRequest, object : RewardedAdLoadCallback() {

                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            // Handle the error.
                            val text = adError.toString()

                            try {
                                Log.d("VideoAdListener", text)
                            } catch (e: Exception) {
                                println("VideoAdListener $text")
                            }
                            Logger.logger?.log("VideoAdListener", text)

                            rewardedAd = null
                        }

                        override fun onAdLoaded(ad: RewardedAd) {
                            val text = "Ad is loaded."
                            try {
                                Log.d("VideoAdListener", text)
                            } catch (e: Exception) {
                                println("VideoAdListener $text")
                            }
                            Logger.logger?.log("VideoAdListener", text)

                            rewardedAd = ad
                            // this@RewardedVideoAdLoader is needed because a plain this here is
                            // the load callback. It links the ad's dismissal back to loadAd.
                            ad.setFullScreenContentCallback(this@RewardedVideoAdLoader)
                        }
                    })
    }

}
