// Stand-in for Google Mobile Ads' app-open ad: every load succeeds; show() reports shown, then dismissed.
package com.google.android.gms.ads.appopen

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.onMainThread
import com.google.android.gms.ads.showAndDismiss

class AppOpenAd private constructor() {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    /**
     * The activity is ignored and nothing appears, unlike the real ad, which shows full-screen.
     */
    fun show(activity: Activity) = fullScreenContentCallback.showAndDismiss()

    abstract class AppOpenAdLoadCallback {
        open fun onAdLoaded(ad: AppOpenAd) {}
        open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
    }

    companion object {
        const val APP_OPEN_AD_ORIENTATION_PORTRAIT = 1

        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, orientation: Int, callback: AppOpenAdLoadCallback) {
            // The ad unit, request and orientation are ignored; the real SDK fetches an ad and can
            // fail.
            onMainThread { callback.onAdLoaded(AppOpenAd()) }
        }
    }
}
