/*
 * Application singleton that loads and shows one app-open ad through the Google Mobile Ads SDK and
 * records the latest started activity. onCreate stores the instance and creates the manager, so
 * awaitOpenAppAd and showAdIfAvailable, which only delegate to it, must run after onCreate. A load
 * suspends on a CompletableDeferred that the SDK callbacks complete, and each dismissal or failed
 * show clears the cached ad and starts a new load.
 */
package com.zenlenor.ringtoneapps

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDexApplication
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.zenlenor.mp3ringtonesfreedownload.R
import java.util.Date
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class BaseApplication : MultiDexApplication(), Application.ActivityLifecycleCallbacks {
    companion object {
        /**
         * Set in onCreate; getInstance throws UninitializedPropertyAccessException if called
         * before that.
         */
        private lateinit var mContext: BaseApplication
        fun getInstance(): BaseApplication {
            return mContext
        }
    }

    private lateinit var appOpenAdManager: AppOpenAdManager
    private var currentActivity: Activity? = null

    /**
     * True when an ad is loaded or already cached; false on load failure or when the timeout
     * expires first, while a null timeout waits on the SDK with no limit.
     */
    suspend fun awaitOpenAppAd(activity: Activity, withTimeoutInMillisecond: Long?): Boolean {
        return appOpenAdManager.loadOpenAppAd(activity, withTimeoutInMillisecond)
    }

    fun showAdIfAvailable(
        activity: Activity,
        onShowAdCompleteListener: OnShowAdCompleteListener,
    ) {
        appOpenAdManager.showAdIfAvailable(activity, onShowAdCompleteListener)
    }

    override fun onCreate() {
        super.onCreate()
        mContext = this
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        appOpenAdManager = AppOpenAdManager()
        registerActivityLifecycleCallbacks(this)
    }

    /**
     * isShowingAd is public so onActivityStarted can skip recording activities while the ad is on
     * screen.
     */
    inner class AppOpenAdManager {
        private var appOpenAd: AppOpenAd? = null
        private var isLoadingAd = false
        var isShowingAd = false

        /** Keep track of the time an app open ad is loaded to ensure you don't show an expired ad. */
        private var loadTime: Long = 0
        private fun isAdAvailable(): Boolean {
            return (appOpenAd != null && wasLoadedWithinHours(4L))
        }

        private fun wasLoadedWithinHours(numHours: Long): Boolean {
            // Example: loaded 3 h ago gives 10,800,000 ms, below 3,600,000 × 4 = 14,400,000, so
            // true. loadTime is still 0 only when no ad has ever loaded, and then appOpenAd is
            // null anyway.
            val dateDifference: Long = Date().time - loadTime
            val numMilliSecondsPerHour: Long = 3600000
            return dateDifference < numMilliSecondsPerHour * numHours
        }

        /**
         * Main-dispatcher scope used to start reloads from the non-suspending show path and its
         * callbacks.
         */
        private val scope = CoroutineScope(Dispatchers.Main)
        suspend fun loadOpenAppAd(context: Context, withTimeoutInMillisecond: Long?): Boolean {
            // Turns the callback-based SDK load into a suspend result; whichever load callback
            // fires completes it.
            val deferred = CompletableDeferred<Boolean>()
            Log.d("appdebug", "loadOpenAppAd: STARTED")
            // Return early only when a loaded ad is ready; an ongoing load does not stop a new one.
            if (isLoadingAd || isAdAvailable()) {
                if (!isLoadingAd && isAdAvailable()) {
                    Log.d(
                        "appdebug",
                        "loadAd: isLoadingAd || isAdAvailable() = ${isLoadingAd || isAdAvailable()} RETURN"
                    )
                    return true
                }
            }
            // Cleared again in whichever load callback fires.
            isLoadingAd = true
            val request = AdRequest.Builder().build()
            AppOpenAd.load(
                context,
                context.getString(R.string.open_app_ad_id),
                request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                object : AppOpenAd.AppOpenAdLoadCallback() {
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        Log.d("appdebug", "onOpenAppFailedToLoad: ${loadAdError.message}")
                        isLoadingAd = false
                        deferred.complete(false)
                    }

                    override fun onAdLoaded(ad: AppOpenAd) {
                        Log.d("appdebug", "onOpenAppAdLoaded.")
                        appOpenAd = ad
                        isLoadingAd = false
                        deferred.complete(true)
                        // Starts the four-hour window checked by isAdAvailable.
                        loadTime = Date().time
                    }
                })
            // Stays false if the timeout elapses first, since withTimeoutOrNull cancels the await
            // before the assignment runs. The SDK load keeps going, so with a 5000 ms limit and an
            // ad arriving at 7 s this returns false but appOpenAd is set for a later call.
            var result = false
            if (withTimeoutInMillisecond == null) {
                result = deferred.await()
            } else {
                withTimeoutOrNull(withTimeoutInMillisecond) {
                    result = deferred.await()
                }
            }
            Log.d("appdebug", "returning FROM Loading APP Open Ad")
            return result
        }

        fun showAdIfAvailable(
            activity: Activity,
            onShowAdCompleteListener: OnShowAdCompleteListener,
        ) {
            // The listener is not called on this path.
            if (isShowingAd) {
                Log.d("appdebug", "The app open ad is already showing.")
                return
            }
            if (!isAdAvailable()) {
                Log.d("appdebug", "The app open ad is not ready yet.")
                // The caller goes on without an ad at once, and an unbounded background load may
                // have one ready for a later call.
                onShowAdCompleteListener.onShowAdComplete()
                scope.launch {
                    loadOpenAppAd(activity, null)
                }
                return
            }
            Log.d("appdebug", "Will show ad.")
            // Both the dismiss and the failure callbacks clear the used ad, notify the listener,
            // then preload a replacement with a 5 s limit whose result is ignored.
            appOpenAd!!.fullScreenContentCallback =
                object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        appOpenAd = null
                        isShowingAd = false
                        Log.d("appdebug", "on APPOpenAd DismissedFullScreenContent.")
                        onShowAdCompleteListener.onShowAdComplete()
                        scope.launch {
                            loadOpenAppAd(activity, 5000)
                        }
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        appOpenAd = null
                        isShowingAd = false
                        Log.d("appdebug", "onAdFailedToShowFullScreenContent: ${adError.message}")
                        onShowAdCompleteListener.onShowAdComplete()
                        scope.launch {
                            loadOpenAppAd(activity, 5000)
                        }
                    }

                    override fun onAdShowedFullScreenContent() {
                        Log.d("appdebug", "onAdShowedFullScreenContent.")
                    }
                }
            // Set before show so the activity started for the ad is not recorded as
            // currentActivity.
            isShowingAd = true
            appOpenAd!!.show(activity)
        }

    }

    /**
     * Fired when no ad is ready, or after the ad is dismissed or fails to show.
     */
    interface OnShowAdCompleteListener {
        fun onShowAdComplete()
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {
        if (!appOpenAdManager.isShowingAd) {
            currentActivity = activity
        }
    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }
}
