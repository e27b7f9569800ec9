package app.ringtone.ui

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import app.ringtone.download.StartUiState
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start screen's states: the stand-ins answer at once, so the launch test cannot see the
 * progress phase; here each state is drawn in turn.
 */
@RunWith(RobolectricTestRunner::class)
class StartScreenTest {
    private val compose = createComposeRule()

    // The compose rule's host activity is not in the app's manifest: register it first.
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            val app = ApplicationProvider.getApplicationContext<Application>()
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        }
    }).around(compose)

    @Test
    fun progressShowsWhileConsentAndAdsLoadAndContinueOnlyOnceTheyHave() {
        var state by mutableStateOf<StartUiState>(StartUiState.ConsentRequesting)
        compose.setContent { adsLoadingContinueScreen(state = state, onContinueButtonClick = {}) }
        // A node collection keeps the nodes it found first, so each check looks again.
        fun progress() = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo))
        fun continueButton() = compose.onAllNodesWithText("CONTINUE")

        progress().assertCountEquals(1)
        continueButton().assertCountEquals(0)
        state = StartUiState.AdsLoading
        progress().assertCountEquals(1)
        continueButton().assertCountEquals(0)
        state = StartUiState.AdsLoaded
        progress().assertCountEquals(0)
        continueButton().assertCountEquals(1)
        state = StartUiState.ContinueClicked
        continueButton().assertCountEquals(0)
    }
}
