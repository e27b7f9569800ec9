package com.zenlenor.ringtoneapps

import android.content.SharedPreferences
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.utils.AppPreferences
import com.airbnb.lottie.LottieAnimationView
import com.google.ads.mediation.inmobi.InMobiConsent
import com.inmobi.sdk.InMobiSdk
import com.zenlenor.mp3ringtonesfreedownload.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** SplashActivity, the other-version start screen, started by an explicit intent. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @Before
    fun setUp() = resetAppState()

    @Test
    fun gdprDialogThenAnimationAndAdsThenContinueReachesMain() {
        val app = ApplicationProvider.getApplicationContext<BaseApplication>()
        // The consent data says GDPR applies to this user. It goes into the preferences AppPreferences
        // reads, which stay bound to the first test's Application.
        val prefs = AppPreferences::class.java.getDeclaredField("prefsLazy")
            .apply { isAccessible = true }.get(AppPreferences) as Lazy<*>
        (prefs.value as SharedPreferences).edit().putInt("IABTCF_gdprApplies", 1).commit()
        ActivityScenario.launch(SplashActivity::class.java).use { splash ->
            splash.onActivity {
                // Robolectric never tells the window it is on screen, so view animations (Lottie) would
                // wait for ever; the window manager's call is made here.
                ReflectionHelpers.callInstanceMethod<Any>(it.window.decorView.parent, "dispatchAppVisibility",
                    ClassParameter.from(Boolean::class.javaPrimitiveType, true))
            }
            splash.onActivity {
                val dialog = ShadowDialog.getLatestDialog() as AlertDialog
                assertEquals(app.getString(R.string.dialogContent), dialog.findViewById<TextView>(R.id.dialogText)!!.text.toString())
                // Nothing loads before the user answers.
                assertEquals(View.INVISIBLE, it.findViewById<View>(R.id.animationView).visibility)
                dialog.findViewById<Button>(R.id.dialogButtonOk)!!.performClick()
                assertFalse(dialog.isShowing)
                assertFalse(InMobiConsent.consentObject!!.getBoolean(InMobiSdk.IM_GDPR_CONSENT_AVAILABLE))
                assertEquals(View.VISIBLE, it.findViewById<View>(R.id.animationView).visibility)
            }
            // The animation (its file loads on a worker thread) plays through while the ads load
            // through the stand-ins; its end shows Continue, as both ads are in.
            settle()
            splash.onActivity {
                assertEquals(1f, it.findViewById<LottieAnimationView>(R.id.animationView)!!.progress)
                assertEquals(View.VISIBLE, it.findViewById<View>(R.id.continueButton).visibility)
            }
            splash.onActivity {
                assertEquals(View.GONE, it.findViewById<View>(R.id.progressBar).visibility)
                it.findViewById<View>(R.id.continueButton).performClick()
                // An ad callback that comes after the tap leaves the button hidden.
                it.onNativeAdLoaded(true)
                assertEquals(View.GONE, it.findViewById<View>(R.id.continueButton).visibility)
            }
            ShadowLooper.idleMainLooper()
            splash.onActivity {
                assertEquals(MainActivity::class.java.name, shadowOf(it).nextStartedActivity.component!!.className)
                assertTrue(it.isFinishing)
            }
        }
    }

    @Test
    fun withoutGdprTheAdsLoadAtOnceWithNoDialog() {
        ActivityScenario.launch(SplashActivity::class.java).use { splash ->
            splash.onActivity {
                assertEquals(null, ShadowDialog.getLatestDialog())
                assertEquals(View.VISIBLE, it.findViewById<View>(R.id.animationView).visibility)
            }
            settle()
            // Both ads are in (Continue needs them), long before the 8 s fallback.
            splash.onActivity { assertEquals(View.VISIBLE, it.findViewById<View>(R.id.continueButton).visibility) }
        }
    }
}
