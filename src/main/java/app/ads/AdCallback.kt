/*
 * Logs each full-screen lifecycle event of a shown interstitial through logA, tagged with its ad
 * unit id. It keeps no state and changes nothing, and AdManager.showAd attaches a fresh instance
 * to every ad it shows.
 */
package app.ads

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

@Suppress("DEPRECATION")
class AdCallback(val adUnitId: String) : FullScreenContentCallback() {
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        logA("onAdFailedToShowFullScreenContent() called with: p0 = $adError id:$adUnitId")
    }

    override fun onAdShowedFullScreenContent() {
        logA("onAdShowedFullScreenContent: $adUnitId")
    }

    override fun onAdDismissedFullScreenContent() {
        logA("onAdDismissedFullScreenContent: $adUnitId")
    }

    override fun onAdImpression() {
        logA("onAdImpression: $adUnitId")
    }

    override fun onAdClicked() {
        logA("onAdClicked: $adUnitId")
    }
}
