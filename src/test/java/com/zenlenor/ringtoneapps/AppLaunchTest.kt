package com.zenlenor.ringtoneapps

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.nativead.NativeAdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The app's start, as a user starts it: StartActivity, consent and ads through the stand-ins,
 * Continue, then the main screen. It prints the texts the main screen shows (see the README).
 */
@RunWith(RobolectricTestRunner::class)
class AppLaunchTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun setUp() = resetAppState()

    @Test
    fun continueLeadsFromTheStartScreenToTheCatalogue() {
        val start = ActivityScenario.launch(StartActivity::class.java)
        compose.waitUntil(10_000) { compose.onAllNodesWithText("CONTINUE").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("CONTINUE").performClick()
        compose.waitForIdle()

        var next: Intent? = null
        start.onActivity {
            next = shadowOf(it).nextStartedActivity
            assertTrue(it.isFinishing)
        }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        // The button is gone, so a second press cannot start anything more.
        compose.onAllNodesWithText("CONTINUE").assertCountEquals(0)
        start.onActivity { assertEquals(null, shadowOf(it).nextStartedActivity) }

        val main = ActivityScenario.launch<MainActivity>(next)
        compose.waitUntil(10_000) {
            compose.onAllNodesWithText("Romantic Ringtones", substring = true).fetchSemanticsNodes().isNotEmpty()
        }
        val shown = compose.onAllNodes(hasText("", substring = true)).fetchSemanticsNodes()
            .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        println("Main screen shows:\n" + shown.joinToString("\n"))
        assertTrue(shown.containsAll(listOf("MP3 Ringtones", "Ringtones", "Favorites", "Upload", "Record")))
        // The ads loaded at the start fill their slots: the banner under the list and a native ad in it.
        main.onActivity {
            val views = generateSequence(listOf<View>(it.window.decorView)) { level ->
                level.flatMap { v -> (v as? ViewGroup)?.children?.toList().orEmpty() }.ifEmpty { null }
            }.flatten().toList()
            assertTrue(views.any { v -> v is AdView })
            assertTrue(views.any { v -> v is NativeAdView })
        }
        // An activity left open keeps Compose busy in the next test.
        main.close()
        start.close()
    }

    @Test
    fun aStartScreenRecreatedOnceTheAdsLoadedStillContinuesToTheCatalogue() {
        val start = ActivityScenario.launch(StartActivity::class.java)
        compose.waitUntil(10_000) { compose.onAllNodesWithText("CONTINUE").fetchSemanticsNodes().isNotEmpty() }
        // A rotation: the view model stays, the activity is a new one.
        start.recreate()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("CONTINUE").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("CONTINUE").performClick()
        compose.waitForIdle()
        start.onActivity {
            assertTrue(it.isFinishing)
            assertEquals(MainActivity::class.java.name, shadowOf(it).nextStartedActivity!!.component!!.className)
        }
        start.close()
    }
}
