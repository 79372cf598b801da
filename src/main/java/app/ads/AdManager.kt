package app.ads

import android.content.Context
import android.os.Build
import android.util.Log
import app.editor.tasks.Logger

@Suppress("DEPRECATION")
object AdManager {
    val adCache = HashMap<String, d4.a_2>()

    private val emulatorCheck: Boolean by lazy { Build.PRODUCT.contains("x86_64") }

    object AdController {
        fun showAd(context: g.h_2, adUnitId: String) {
            logA("showAd")
            if (adCache.containsKey(adUnitId)) {
                val ad = adCache[adUnitId]!!
                // Removed before showing, so a cached ad is shown at most once and the next call
                // loads a fresh one.
                adCache.remove(adUnitId)
                ad.e(context)
                ad.c(AdCallback(adUnitId))
            } else {
                // With nothing cached this call shows nothing; it only starts a load for a later
                // showAd.
                loadAd(context, adUnitId)
            }
        }

        fun loadAd(context: Context, adUnitId: String) {
            logA("loadAd $adUnitId")
            // Only finished loads are cached, so calls made while a load is pending each start
            // another request.
            if (adCache.containsKey(adUnitId))
                return
            val adRequestBuilder = t3.e_2.a_2()
            d4.a_2.b(
                context,
                adUnitId, t3.e_2(adRequestBuilder),
                object : d4.b_2() {
                    override fun e(adUnit: d4.a_2) {
                        logA("onAdLoaded")
                        adCache[adUnitId] = adUnit
                    }

                    override fun d(adError: t3.i_2) {
                        // A failed load leaves the cache empty for this unit, so the next showAd
                        // retries.
                        logA("onAdFailedToLoad: $adError")
                    }
                })
        }

        val isEmulator: Boolean
            get() = emulatorCheck
    }
}

internal fun logA(msg: String) {
    try {
        Log.d("AdManager", msg)
    } catch (e: Exception) {
        // Fall back to standard output if Log.d fails
        println("AdManager $msg")
    }
    Logger.listener?.log("AdManager", msg)
}
