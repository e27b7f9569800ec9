/*
 * Keeps the app's ads in one process-wide holder: a single cached interstitial and a list of
 * native ads that are handed out in rotation. loadNativeAds fills the list and suspends until the
 * loader reports it is done, a failure limit is reached or the timeout ends. inflateNativeAdLayout
 * then takes the next ad from the list and binds it into an inflated layout. loadInterstitialAd
 * caches one interstitial and showInterstitialIfNeeded shows it depending on the stored
 * return-to-main count. The dismissal or failure callbacks clear it, so the next load call fetches
 * a fresh one.
 */
package app.utils

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.zenlenor.mp3ringtonesfreedownload.R
import com.zenlenor.ringtoneapps.BaseApplication

import kotlinx.coroutines.withTimeoutOrNull

import kotlinx.coroutines.CompletableDeferred

object AdFetcher {
    private var interstitialAd: InterstitialAd? = null
    /**
     * Filled only by loadNativeAds, which destroys and clears the previous ads first; read in
     * rotation through nextAdIndex.
     */
    private val nativeAds = ArrayList<NativeAd>()
    /**
     * Position of the next ad to hand out; it may point past the end after the list shrinks, which
     * nextNativeAd corrects before reading.
     */
    private var nextAdIndex = 0

    private val nativeAdOptions: NativeAdOptions = NativeAdOptions.Builder()
        .setReturnUrlsForImageAssets(false)
        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_LEFT)
        .build()

    /**
     * Clearing the cached ad on dismissal or on a failed show lets loadInterstitialAd fetch a new
     * one, since it skips loading while an ad is held.
     */
    val fullScreenCallback = object : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent()
            setInterstitialAd(null)
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            super.onAdFailedToShowFullScreenContent(adError)
            setInterstitialAd(null)
        }
    }

    fun hasNativeAds(): Boolean {
        return nativeAds.isNotEmpty()
    }

    /**
     * Round robin: with three ads the calls return indices 0, 1 and 2, then the index is reset and
     * 0 comes again. Returns null when the list is empty.
     */
    fun nextNativeAd(): NativeAd? {
        if (nextAdIndex >= nativeAds.size)
            nextAdIndex = 0
        return if (nativeAds.isNotEmpty())
            nativeAds[nextAdIndex++]
        else null
    }

    private fun populateNativeAdView(view: NativeAdView) {
        // Without an ad the view is left unbound and stays as inflated.
        val ad = nextNativeAd() ?: return
        // Registers the layout's asset views with the ad view; setNativeAd is called last, after
        // all of them are set.
        view.headlineView = view.findViewById(R.id.native_ad_headline)
        view.bodyView = view.findViewById(R.id.native_ad_body)
        view.callToActionView = view.findViewById(R.id.native_ad_call_to_action)
        view.iconView = view.findViewById(R.id.native_ad_icon)

        (view.headlineView as? TextView)?.text = ad.headline

        // A missing body or call to action is hidden with INVISIBLE, so its space stays in the
        // layout, while a missing icon uses GONE and collapses.
        if (ad.body == null)
            view.bodyView?.visibility = View.INVISIBLE
        else {
            view.bodyView?.visibility = View.VISIBLE
            (view.bodyView as? TextView)?.text = ad.body
        }
        if (ad.callToAction == null)
            view.callToActionView?.visibility = View.INVISIBLE
        else {
            view.callToActionView?.visibility = View.VISIBLE
            (view.callToActionView as? Button)?.text = ad.callToAction
        }
        if (ad.icon == null)
            view.iconView?.visibility = View.GONE
        else {
            val image = ad.icon
            (view.iconView as? ImageView)?.setImageDrawable(image?.drawable)
            view.iconView?.visibility = View.VISIBLE
        }
        view.setNativeAd(ad)
    }

    /**
     * The layout must contain a NativeAdView with id native_ad_view, otherwise the non-null
     * assertion throws. The inflated layout is wrapped in a vertical, centered LinearLayout that
     * fills its parent.
     */
    fun inflateNativeAdLayout(context: Context, layoutResourceID: Int): View {
        val container = LinearLayout(context)
        val inflater = LayoutInflater.from(context)
        // Inflating with a null root gives a view without a parent, so the removal below only
        // matters if one was attached.
        val loader = inflater.inflate(layoutResourceID, null) as ViewGroup
        val adView = loader.findViewById<NativeAdView>(R.id.native_ad_view)
        populateNativeAdView(adView!!)
        container.orientation = LinearLayout.VERTICAL
        container.gravity = Gravity.CENTER
        container.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        if (loader.parent != null)
            (loader.parent as? ViewGroup)?.removeView(loader)
        container.addView(loader)
        return container
    }

    /**
     * Only one interstitial is held, and a call while one is cached returns at once. Loading uses
     * the application context and the id from resources. The result arrives later through the
     * callback, so the ad is not available when this returns.
     */
    fun loadInterstitialAd() {
        if (interstitialAd != null) {
            Log.d("appdebug", "onAdLoaded: INTERSTITIAL is ALREADY LOADED != null")
            return
        }
        InterstitialAd.load(
            BaseApplication.getInstance(),
            BaseApplication.getInstance().getString(R.string.interstitial_ad_id),
            AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    super.onAdFailedToLoad(adError)
                    Log.d("appdebug", "onAdLoaded: INTERSTITIAL FAILED TO LOAD")
                    setInterstitialAd(null)
                }

                override fun onAdLoaded(interstitial: InterstitialAd) {
                    super.onAdLoaded(interstitial)
                    Log.d("appdebug", "onAdLoaded: INTERSTITIAL LOADED")
                    setInterstitialAd(interstitial)
                }
            }
        )
    }

    /**
     * Requests up to three native ads and suspends until the deferred is completed or the timeout
     * ends; a null timeout waits without limit. The context is cast to Activity in the ad
     * callback, so it must be an Activity.
     */
    suspend fun loadNativeAds(context: Context, withTimeoutInMillisecond: Long?): Boolean {
        // Previous ads are destroyed and dropped first, so hasNativeAds stays false until a new ad
        // arrives.
        nativeAds.forEach { it.destroy() }
        nativeAds.clear()
        // The ad callback also sets this, so after a timeout the result is true if at least one ad
        // arrived before it.
        var adsLoadedSuccessfully = false
        val adsLoadedDeferred = CompletableDeferred<Boolean>()
        var adLoader: AdLoader? = null
        var loadAdError = 0
        val loader = AdLoader.Builder(
            context,
            context.resources.getString(R.string.native_ad_id)
        )
            .withNativeAdOptions(nativeAdOptions)
            .forNativeAd { nativeAd ->
                if (Utils.isActivityFinishedOrDestroyed(context as Activity)) {
                    nativeAd.destroy()
                } else {
                    adsLoadedSuccessfully = true
                    nativeAds.add(nativeAd)
                    Log.d("appdebug", "The previous native ad loaded successfully. Ad added to list")

                    // The deferred is completed only when an ad arrives after the loader has
                    // stopped loading, which is the last ad of the batch.
                    if (adLoader?.isLoading() == true) {
                        Log.d("appdebug", "The AdLoader is still loading ads..............")
                    } else {
                        Log.d("appdebug", "The AdLoader has finished loading ads.")
                        adsLoadedDeferred.complete(true)
                    }
                }
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.e(
                        "appdebug",
                        "Native ad failed to load. Reason is: " +
                                "${adError.message}|||" + "cause:${adError.cause}|||code:${adError.code}"
                    )

                    // Finish after three failures, or once failures and loaded ads reach three together
                    loadAdError++
                    if (loadAdError >= 3) {
                        // CompletableDeferred keeps only the first completion, so after three
                        // failures false wins over the true that follows. With one ad and two
                        // failures, 2 + 1 reaches three and completes with true.
                        adsLoadedDeferred.complete(false)
                    }
                    if (loadAdError + nativeAds.size >= 3) {
                        adsLoadedDeferred.complete(true)
                    }
                }
            })
            .build()
        adLoader = loader
        loader.loadAds(AdRequest.Builder().build(), 3)
        if (withTimeoutInMillisecond != null) {
            // On timeout the block is cancelled and adsLoadedSuccessfully keeps whatever the
            // callbacks set.
            withTimeoutOrNull(withTimeoutInMillisecond) {
                adsLoadedSuccessfully = adsLoadedDeferred.await()
            }
        } else adsLoadedSuccessfully = adsLoadedDeferred.await()
        Log.d("appdebug", "returning FROM native ADS loading")
        return adsLoadedSuccessfully
    }

    fun setInterstitialAd(interstitialAd: InterstitialAd?) {
        this.interstitialAd = interstitialAd
    }

    // Shows the interstitial only on every second return to the main screen
    fun showInterstitialIfNeeded(
        context: Activity,
        interstitialAdEventListener: FullScreenContentCallback
    ): Boolean {
        // The count is only read here. Count 0 shows the ad, 1 skips it, 2 shows it.
        val noOfGetBackToMainActivity: Int = AppPreferences.getBackToMainCount
        Log.d("appdebug", "showInterstitialIfNeeded: noOfGetBackToMainActivity = $noOfGetBackToMainActivity")
        return if (interstitialAd != null && noOfGetBackToMainActivity % 2 == 0) {
            Log.d("appdebug", "showInterstitialIfNeeded: INTERSTITIAL NEEDS TO BE SHOWN")
            // The cached ad stays set after show; the listener passed in decides whether it is
            // cleared, as fullScreenCallback does.
            interstitialAd?.setFullScreenContentCallback(interstitialAdEventListener)
            interstitialAd?.show(context)
            true
        } else {
            Log.d("appdebug", "showInterstitialIfNeeded: INTERSTITIAL WILL NOT BE SHOWN")
            false
        }
    }
}
