/*
 * Holds at most one loaded interstitial per ad unit id: loadAd stores an ad once it has loaded,
 * and showAd removes it from the map and shows it. A showAd call with nothing cached only starts a
 * load, so a later call is needed before anything appears.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.Log
import app.editor.tasks.Logger
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

@Suppress("DEPRECATION")
object AdManager {
    @JvmField val adCache = HashMap<String, InterstitialAd>()

    /**
     * Read once, on first access to isEmulator.
     */
    private val emulatorCheck: Boolean by lazy { Build.PRODUCT.contains("x86_64") }

    object AdController {
        @JvmStatic fun showAd(context: Activity, adUnitId: String) {
            logA("showAd")
            if (adCache.containsKey(adUnitId)) {
                val ad = adCache[adUnitId]!!
                // The ad is removed before it is shown, so each ad shows at most once and the next
                // showAd for this id starts a fresh load.
                adCache.remove(adUnitId)
                ad.show(context)
                ad.setFullScreenContentCallback(AdCallback(adUnitId))
            } else {
                loadAd(context, adUnitId)
            }
        }

        @JvmStatic fun loadAd(context: Context, adUnitId: String) {
            logA("loadAd $adUnitId")
            // A failed load stores nothing, so a later call retries it.
            if (adCache.containsKey(adUnitId))
                return
            val adRequestBuilder = AdRequest.Builder()
            InterstitialAd.load(
                context,
                adUnitId, adRequestBuilder.build(),
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(ad: InterstitialAd) {
                        logA("onAdLoaded")
                        adCache[adUnitId] = ad
                    }

                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        logA("onAdFailedToLoad: $adError")
                    }
                })
        }

        @JvmStatic val isEmulator: Boolean
            get() = emulatorCheck
    }
}

/**
 * Log.d can throw outside the Android runtime, as in plain JVM tests. The message also goes to
 * Logger.logger when that is set.
 */
internal fun logA(msg: String) {
    try {
        Log.d("AdManager", msg)
    } catch (e: Exception) {
        // Fall back to standard output if Log.d fails
        println("AdManager $msg")
    }
    Logger.logger?.log("AdManager", msg)
}
