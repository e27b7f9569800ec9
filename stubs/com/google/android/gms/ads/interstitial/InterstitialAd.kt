// Stand-in for Google Mobile Ads' interstitial: every load succeeds; show() reports shown, then dismissed.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.onMainThread
import com.google.android.gms.ads.showAndDismiss

class InterstitialAd private constructor() {
    private var callback: FullScreenContentCallback? = null

    fun setFullScreenContentCallback(callback: FullScreenContentCallback?) {
        this.callback = callback
    }

    /**
     * The activity is ignored and nothing is drawn, unlike the real interstitial, which covers the
     * screen.
     */
    fun show(activity: Activity) = callback.showAndDismiss()

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            // The ad unit and request are ignored; the real SDK fetches an ad and can report
            // failure.
            onMainThread { callback.onAdLoaded(InterstitialAd()) }
        }
    }
}

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(interstitial: InterstitialAd) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}
