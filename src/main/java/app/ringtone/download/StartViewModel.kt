/*
 * Runs the start screen: it asks the consent SDK for a status update and waits up to 5 s for it to
 * finish, succeed or fail. On every path that ends the wait, it applies consent once, hands a GDPR
 * flag to InMobi, initializes MobileAds and starts native and open-app ad loads side by side. When
 * both loads return, it publishes AdsLoaded. A continue click shows the open-app ad and then moves
 * to MainActivity. Progress goes out through one StateFlow, and requestConsentInfoUpdate should
 * run first because it stores the StartActivity that later steps cast contextRef to.
 */
package app.ringtone.download

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.utils.AdFetcher
import app.utils.AppPreferences
import com.google.ads.mediation.inmobi.InMobiConsent
import com.google.android.gms.ads.MobileAds
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.inmobi.sdk.InMobiSdk
import com.zenlenor.ringtoneapps.BaseApplication
import com.zenlenor.ringtoneapps.MainActivity
import com.zenlenor.ringtoneapps.StartActivity
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import org.json.JSONException
import org.json.JSONObject

class StartViewModel(context: Context) : ViewModel(), DownloadErrorHandler {

    /**
     * Held weakly because the ViewModel can outlive the activity; every use casts it to
     * StartActivity, so the context passed in must be one. A recreated activity replaces it in
     * requestConsentInfoUpdate.
     */
    private var contextRef = WeakReference(context)

    /**
     * Starts at Idle, and updateUiState is the only place that writes it.
     */
    private val mutableUiState = MutableStateFlow<StartUiState>(StartUiState.Idle)
    val uiStateFlow = mutableUiState.asStateFlow()
    /**
     * Shared by every path that applies consent, so MobileAds and the ad loads start at most once
     * per ViewModel even when several of those paths fire.
     */
    private var consentHandled = AtomicBoolean(false)

    private fun applyConsent(consentInformation: ConsentInformation, activity: Activity) {
        initializeAdsWithConsent(consentInformation, activity)
    }

    private fun getConsentInformation(activity: Activity): ConsentInformation {
        return UserMessagingPlatform.getConsentInformation(activity)
    }

    /**
     * The only option set is that the user is not treated as under the age of consent.
     */
    private fun buildRequestParameters(activity: Activity): ConsentRequestParameters {
        val params = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .build()
        return params
    }

    /**
     * Turns the SDK's integer status into a log label, and any value not listed also becomes
     * "UNKNOWN".
     */
    private fun getConsentStatusName(status: Int): String {
        return when (status) {
            ConsentInformation.ConsentStatus.UNKNOWN -> "UNKNOWN"
            ConsentInformation.ConsentStatus.NOT_REQUIRED -> "NOT_REQUIRED"
            ConsentInformation.ConsentStatus.REQUIRED -> "REQUIRED"
            ConsentInformation.ConsentStatus.OBTAINED -> "OBTAINED"
            else -> "UNKNOWN"
        }
    }

    /**
     * Runs from the startLoadingAds coroutine once both loads have returned, whatever their
     * results.
     */
    fun onAdsLoadingDone() {
        Log.d("appdebug", "afterAdsLoadingIsDone is executed")
        updateUiState(StartUiState.AdsLoaded)
    }

    fun initializeAdsWithConsent(consentInformation: ConsentInformation, activity: Activity) {
        // only the first call initializes the ads
        if (!consentHandled.compareAndSet(false, true)) {
            return
        }
        // The consent-available flag is true only for OBTAINED, so NOT_REQUIRED or REQUIRED both
        // send false; if put throws, the object is still passed on with whatever it already holds.
        val obj = JSONObject()
        try {
            obj.put(
                InMobiSdk.IM_GDPR_CONSENT_AVAILABLE,
                consentInformation.consentStatus == ConsentInformation.ConsentStatus.OBTAINED
            )
            obj.put("gdpr", AppPreferences.isGdprApplies())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // InMobi receives consent before MobileAds.initialize and before any ad load starts.
        InMobiConsent.updateGDPRConsent(obj)

        MobileAds.initialize(activity)

        // Loading starts straight away, without waiting for initialization to report completion.
        startLoadingAds()

    }

    /**
     * Screen navigation happens only inside the completion callback, so leaving StartActivity
     * depends on BaseApplication calling onShowAdComplete.
     */
    fun onContinueButtonClick() {
        updateUiState(StartUiState.ContinueClicked)
        Log.d("appdebug", "onContinueButtonClick: CLICKED should Show Ad")
        BaseApplication.getInstance().showAdIfAvailable(
            contextRef.get() as StartActivity,
            object : BaseApplication.OnShowAdCompleteListener {
                override fun onShowAdComplete() {
                    Log.d("appdebug", "On Open App Ad closed")
                    (contextRef.get() as StartActivity).startActivity(
                        Intent(
                            contextRef.get() as StartActivity,
                            MainActivity::class.java
                        )
                    )
                    (contextRef.get() as StartActivity).finish()

                }
            })
    }

    suspend fun requestConsentInfoUpdate(activity: Activity) {
        // Rebinding comes before the early return, so a recreated activity still becomes the
        // target for ad loading and the continue click.
        contextRef = WeakReference(activity)
        // A recreated activity asks again; consent once applied keeps the state it reached.
        if (consentHandled.get()) return
        updateUiState(StartUiState.ConsentRequesting)
        val consentInformation = getConsentInformation(activity)
        try {
            // If neither listener resumes within 5000 ms, the timeout is caught below and consent
            // is applied anyway, so ad loading never waits longer than that on the consent
            // request.
            withTimeout(5_000) {
                suspendCancellableCoroutine<Unit> {
                    // When canRequestAds() is true the continuation is cancelled and consent applied at once,
                    // but the request below is still issued.
                    if (consentInformation.canRequestAds()) {
                        Log.d(
                            "appdebug",
                            "requestConsentInfoUpdate: Consent is obtained in previous session and I can request ads. Will cancel coroutine."
                        )
                        // Cancelling makes the suspension end with a plain CancellationException,
                        // not the timeout type, so the catch below does not handle it and it
                        // leaves this function.
                        it.cancel()
                        // Ads start here at once; compareAndSet makes the later dismissal, failure
                        // or timeout calls do nothing.
                        applyConsent(consentInformation, activity)
                    }
                    Log.d("appdebug", "requestConsentInfoUpdate: Start requesting consent info!")
                    consentInformation.requestConsentInfoUpdate(
                        activity,
                        buildRequestParameters(activity),
                        object : ConsentInformation.OnConsentInfoUpdateSuccessListener {
                            override fun onConsentInfoUpdateSuccess() {
                                // isActive of the withTimeout scope
                                if (!isActive) {
                                    Log.w(
                                        "appdebug",
                                        "requestConsentInfoUpdate OnConsentInfoUpdateSuccessListener:  Job is not active and listener is called. exiting"
                                    )
                                    return
                                }
                                Log.i(
                                    "appdebug",
                                    "Consent obtained: " + " consentStatus is ${
                                        getConsentStatusName(consentInformation.consentStatus)
                                    }."
                                )
                                // This is published on any successful update, whatever the status;
                                // REQUIRED, for example, reaches it before the form is shown.
                                updateUiState(StartUiState.ConsentObtained)
                                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, object : ConsentForm.OnConsentFormDismissedListener {
                                    override fun onConsentFormDismissed(consentError: FormError?) {
                                        // Consent is applied when the listener fires, whether or
                                        // not a FormError is passed.
                                        applyConsent(consentInformation, activity)
                                    }
                                })
                                // Resuming right after the form load starts lets
                                // requestConsentInfoUpdate return before the user answers, and ads
                                // then start from the dismissal callback.
                                it.resume(Unit)
                            }
                        }, object : ConsentInformation.OnConsentInfoUpdateFailureListener {
                            override fun onConsentInfoUpdateFailure(consentError: FormError) {
                                if (!isActive) {
                                    Log.w(
                                        "appdebug",
                                        "requestConsentInfoUpdate OnConsentInfoUpdateFailureListener: " + " Job is not active and listener is called. exiting"
                                    )
                                    return
                                }
                                Log.w(
                                    "appdebug",
                                    "requestConsentInfoUpdate OnConsentInfoUpdateFailureListener: " +
                                            "error " + consentError.message
                                )
                                // On failure, consent is applied with whatever status the SDK
                                // already holds.
                                it.resume(Unit)
                                applyConsent(consentInformation, activity)
                            }
                        })
                    // This only logs; the cancel and timeout paths do their work elsewhere.
                    it.invokeOnCancellation {
                        Log.w(
                            "appdebug",
                            "requestConsentInfoUpdate: coroutine is CANCELED!!!"
                        )
                    }
                }
            }
        } catch (ex: TimeoutCancellationException) {
            Log.w(
                "appdebug",
                "requestConsentInfoUpdate: Timeout occurred while requesting consent info."
            )
            // With a slow request, say 6 s, ads start here with the stored status, and the late
            // listener then exits at its isActive check.
            applyConsent(consentInformation, activity)
        }
    }

    fun startLoadingAds() {
        updateUiState(StartUiState.AdsLoading)
        // viewModelScope cancels both loads if the ViewModel is cleared before they finish.
        viewModelScope.launch {
            val loadingAdsStart = System.currentTimeMillis()
            val adLoads = listOf(
                async(CoroutineName("nativeLoadJob")) {
                    // The activity is read when the async body runs, so it is the one
                    // requestConsentInfoUpdate stored last.
                    val context = contextRef.get() as StartActivity
                    AdFetcher.loadNativeAds(context, 10000L)
                },
                async(CoroutineName("openAppAdLoadJob")) {
                    BaseApplication.getInstance()
                        .awaitOpenAppAd(contextRef.get() as StartActivity, 10000L)
                }
            )
            // Both loads get 10000 ms each and run at once; if either throws, awaitAll cancels the
            // other and onAdsLoadingDone is not reached.
            val adLoadResults = adLoads.awaitAll()
            // Results follow list order: index 0 is the native load and index 1 is the open-app
            // load.
            Log.d("appdebug", "startLoadingAds: NATIVE LOAD JOB " + adLoadResults[0])
            Log.d("appdebug", "startLoadingAds: OPEN APP LOAD JOB " + adLoadResults[1])
            Log.d(
                "appdebug",
                "proceedAfterAdsLoadingDone: Time Loading Ads is " + (System.currentTimeMillis() - loadingAdsStart).toDouble() / 1000
            )
            onAdsLoadingDone()
        }
    }

    fun updateUiState(newState: StartUiState) {
        // The states are singleton objects, and StateFlow skips equal values, so setting the
        // current state again emits nothing new.
        mutableUiState.value = newState;
        Log.d("appdebug", "updateUiState: new Start State is " + newState)
    }

}
