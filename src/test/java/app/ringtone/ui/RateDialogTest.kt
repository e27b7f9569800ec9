/*
 * Checks when the rate prompt follows a successful set-as-ringtone and what each answer stores.
 * setUp drives OptionsDriver through a full set: write settings allowed, the options screen
 * opened, the set tapped, the download completed and the rate delay waited out. So every test
 * starts with the prompt on screen. setAgainAndCountDialogs repeats the set and counts the prompts
 * then shown. AppPreferences holds the rated flag and the shown mark, which the test clears to act
 * as a new start.
 */
package app.ringtone.ui

import android.content.Intent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import app.utils.AppPreferences
import com.zenlenor.ringtoneapps.OptionsDriver
import com.zenlenor.ringtoneapps.resetAppState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rate dialog that follows a successful set-as job (RATE_DIALOG, RatingDialogResultHandler). */
@RunWith(RobolectricTestRunner::class)
class RateDialogTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var app: OptionsDriver
    private val question = "Do you like this app? Please rate it!"

    @Before
    fun setUp() {
        resetAppState()
        app = OptionsDriver(compose)
        // Allowed before the tap, so the set proceeds without a detour to the settings permission.
        app.allowWriteSettings(true)
        app.openOptions()
        app.tap("Set as ringtone")
        app.completeDownload()
        app.waitPastRateDelay()
    }

    private fun setAgainAndCountDialogs(): Int {
        app.tap("Set as ringtone")
        app.waitPastRateDelay()
        // Returns a count rather than asserting, so callers can expect 0 as well as 1.
        return compose.onAllNodesWithText(question).fetchSemanticsNodes().size
    }

    @Test
    fun notNowAndNoAreKeptAndTheDialogAppearsOncePerStart() {
        compose.onAllNodesWithText(question).assertCountEquals(1)
        app.tap("Not now")
        compose.onAllNodesWithText(question).assertCountEquals(0)
        assertFalse(AppPreferences.isAppRated())
        // "Not now" leaves the app unrated, but still no second prompt comes in the same start.
        assertEquals(0, setAgainAndCountDialogs())

        // A new start clears the shown mark (StartActivity does this); "no" then ends the asking.
        AppPreferences.resetRateShowed()
        assertEquals(1, setAgainAndCountDialogs())
        compose.onNodeWithContentDescription("thumb_down").performClick()
        compose.waitForIdle()
        // Thumb down marks the app rated, so no prompt comes even after the shown mark is cleared.
        assertTrue(AppPreferences.isAppRated())
        AppPreferences.resetRateShowed()
        assertEquals(0, setAgainAndCountDialogs())
    }

    @Test
    fun yesIsKeptAndOpensTheStorePage() {
        compose.onNodeWithContentDescription("thumb_up").performClick()
        compose.waitForIdle()

        assertTrue(AppPreferences.isAppRated())
        compose.onAllNodesWithText(question).assertCountEquals(0)
        // The rating opens a VIEW intent on the store page for this app's own package name.
        val store = shadowOf(app.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=" + app.context.packageName, store.dataString)
    }
}
