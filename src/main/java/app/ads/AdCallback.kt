package app.ads

import f9.r_2
import t3.a_2

@Suppress("DEPRECATION")
class AdCallback(val adUnitId: String) : r_2() {
    override fun k(adError: a_2) {
        logA("onAdFailedToShowFullScreenContent() called with: p0 = $adError id:$adUnitId")
    }

    override fun m() {
        logA("onAdShowedFullScreenContent: $adUnitId")
    }

    override fun j() {
        logA("onAdDismissedFullScreenContent: $adUnitId")
    }

    override fun l() {
        logA("onAdImpression: $adUnitId")
    }

    override fun i() {
        logA("onAdClicked: $adUnitId")
    }
}
