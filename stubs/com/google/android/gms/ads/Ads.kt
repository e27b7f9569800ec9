// Stand-in for Google Mobile Ads (play-services-ads), which does not resolve from this
// registry. Only the members the app calls; loads answer on the main thread and show nothing.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

internal fun onMainThread(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}

object MobileAds {
    @JvmStatic
    fun initialize(context: Context) {
    }

    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        onMainThread { listener.onInitializationComplete(InitializationStatus()) }
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdError(val code: Int, val message: String, val domain: String) {
    val cause: AdError? = null
}

class LoadAdError(code: Int, message: String, domain: String) : AdError(code, message, domain)

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdShowedFullScreenContent() {}
}

/** What a full-screen ad does on show(): it reports shown, then dismissed. */
internal fun FullScreenContentCallback?.showAndDismiss() = onMainThread {
    this?.onAdShowedFullScreenContent()
    this?.onAdDismissedFullScreenContent()
}

abstract class AdListener {
    open fun onAdFailedToLoad(adError: LoadAdError) {}
    open fun onAdLoaded() {}
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val BANNER = AdSize(320, 50)
    }
}

/** A banner slot that stays empty: it reports a load and draws nothing. */
class AdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var adListener: AdListener? = null

    fun setAdListener(listener: AdListener) {
        adListener = listener
    }

    fun loadAd(request: AdRequest) {
        onMainThread { adListener?.onAdLoaded() }
    }
}

class AdLoader private constructor(private val builder: Builder) {
    private var loading = false

    fun isLoading() = loading

    /** Hands `count` empty native ads to the listener, one per main-thread message. */
    fun loadAds(request: AdRequest, count: Int) {
        loading = true
        for (i in 1..count) onMainThread {
            loading = i < count
            builder.nativeListener?.onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd())
        }
    }

    class Builder(context: Context, adUnitId: String) {
        internal var nativeListener: com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener? = null

        fun withNativeAdOptions(options: com.google.android.gms.ads.nativead.NativeAdOptions) = this

        fun forNativeAd(listener: com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener) =
            apply { nativeListener = listener }

        fun withAdListener(listener: AdListener) = this

        fun build() = AdLoader(this)
    }
}
