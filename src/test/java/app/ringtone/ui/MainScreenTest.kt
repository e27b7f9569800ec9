/*
 * Launches MainActivity with its built-in catalogue and checks what a user sees and where taps
 * lead. It covers the full list, the status bar in dark mode, favourites, each tab, search, the
 * About screen and back navigation. Checks go through Compose semantics, the activity's nav
 * controller and the intents the shadow activity records. Every test calls launch, which creates
 * the scenario that tearDown closes and waits for the first catalogue title. FIRST, SECOND and
 * LAST name catalogue titles whose positions the tests rely on.
 */
package app.ringtone.ui

import android.content.Intent
import android.widget.TextView
import androidx.core.view.WindowCompat
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.zenlenor.ringtoneapps.MainActivity
import com.zenlenor.ringtoneapps.data.BuiltInRingtoneProvider
import com.zenlenor.ringtoneapps.data.RingtonesDB
import com.zenlenor.ringtoneapps.resetAppState
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The main screen as a user meets it: MainActivity with the catalogue, the tabs, search in the top
 * bar, the favourites tab and the About screen behind the info icon.
 */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * An empty rule, so a test can seed the database before it launches the activity itself.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Assigned only in launch, which every test calls; without it tearDown would fail on an
     * uninitialised property.
     */
    private lateinit var scenario: ActivityScenario<MainActivity>

    @Before
    fun setUp() = resetAppState()

    @After
    fun tearDown() = scenario.close()

    private fun launch() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
        // The first title appearing is taken as the sign that the catalogue has loaded.
        awaitText(FIRST)
    }

    private fun searchButton() =
        compose.onNode(hasClickAction() and !hasSetTextAction() and hasAnySibling(hasContentDescription("Info icon")))

    private fun awaitText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun route(): String? {
        var route: String? = null
        // onActivity runs synchronously on the main thread; the result is null when no destination
        // is current.
        scenario.onActivity { route = it.viewModel.navController!!.currentDestination?.route }
        return route
    }

    private fun nextStarted(): Intent? {
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so each call reports the next start,
        // or null when there is none.
        scenario.onActivity { next = shadowOf(it).nextStartedActivity }
        return next
    }

    private fun pressBack() {
        // Goes through the dispatcher, so whatever back callbacks the navigation registered get
        // the press.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitForIdle()
    }

    @Test
    fun theListHoldsTheWholeCatalogueWithAnEmptySearchBox() {
        launch()
        assertTrue(shown("Romantic Ringtones"))
        // 455 ringtones and the end-of-list footer: the last ringtone is the 455th row.
        compose.onNode(hasScrollAction()).performScrollToIndex(454)
        // Rows are composed lazily, so the title is awaited after scrolling rather than checked at
        // once.
        awaitText(LAST)
        compose.onNode(hasScrollAction()).performScrollToIndex(455)
        awaitText("There are no more ringtones")
    }

    // The scheme is dark in either mode, so the status bar keeps light icons in dark mode too.
    @Test
    @Config(qualifiers = "night")
    fun inDarkModeTheStatusBarKeepsLightIcons() {
        launch()
        scenario.onActivity {
            // False means light icons on a dark bar, the value expected under the night qualifier.
            assertFalse(WindowCompat.getInsetsController(it.window, it.window.decorView).isAppearanceLightStatusBars)
        }
    }

    @Test
    fun aFavouriteMarkedOnItsOptionsScreenJoinsTheOthersInTheFavouritesTab() {
        // Index 454 of the provider's list is LAST, the title the favourites tab is checked for
        // below.
        val stored = BuiltInRingtoneProvider().loadRingtones(ApplicationProvider.getApplicationContext())[454]
        // Stored as a favourite before launch, so the tab already holds LAST when the tap adds
        // SECOND.
        runBlocking {
            RingtonesDB.getDatabase(ApplicationProvider.getApplicationContext())!!.ringtoneDao
                .insertAll(stored.copy(isFavorite = true))
        }
        launch()
        // Tapping a title opens its options screen, where the Favorite action is.
        compose.onNodeWithText(SECOND).performClick()
        awaitText("Favorite")
        compose.onNodeWithText("Favorite").performClick()
        // MainActivity stores the toggled ringtone, then hands it back to the options screen.
        compose.waitUntil(10_000) {
            var favourite = false
            scenario.onActivity { favourite = it.viewModel.ringtone.value?.isFavorite == true }
            // Polls the activity's current ringtone rather than the screen, because the flag only
            // arrives once the ringtone has been stored.
            favourite
        }
        pressBack()

        compose.onNodeWithText("Favorites").performClick()
        awaitText(SECOND)
        // The tab shows the stored favourite and the one just marked, but not FIRST, which was
        // never marked.
        assertEquals("RINGTONES_FAVORITES", route())
        assertTrue(shown(LAST))
        assertFalse(shown(FIRST))
    }

    @Test
    fun eachTabOpensItsScreen() {
        launch()
        // Ends on Ringtones, so the final wait for FIRST shows the list comes back after visiting
        // the other tabs.
        listOf("Favorites" to "RINGTONES_FAVORITES", "Upload" to "UPLOAD_RINGTONE",
            "Record" to "RECORD_RINGTONE", "Ringtones" to "RINGTONES_LIST").forEach { (tab, destination) ->
            compose.onNodeWithText(tab).performClick()
            compose.waitForIdle()
            assertEquals(destination, route())
        }
        awaitText(FIRST)
    }

    @Test
    fun typingInSearchNarrowsTheListAndClosingSearchRestoresIt() {
        launch()
        // The search action sits beside the info icon in the top bar.
        searchButton().performClick()
        // Lowercase "chopin" finds a title with a capital C, so matching ignores case.
        compose.onNode(hasSetTextAction()).performTextInput("chopin")
        awaitText("Chopin's Raindrops")
        assertFalse(shown(FIRST))
        // A category name matches too: no title of this scary ringtone says "scary".
        compose.onNode(hasSetTextAction()).performTextReplacement("SCARY")
        awaitText("Angry Long Growl")
        assertFalse(shown("Chopin's Raindrops"))
        // Tapping the search action again closes search and brings back the whole list.
        searchButton().performClick()
        awaitText(FIRST)
        assertTrue(shown(SECOND))
    }

    @Test
    fun aboutOpensFromTheInfoIconItsGuidesExpandAndItsLinksAndShareStartIntents() {
        launch()
        compose.onNodeWithContentDescription("Info icon").performClick()
        // The version text showing marks the About screen as loaded.
        awaitText("v2.57")
        assertEquals("ABOUT", route())

        // Guides start collapsed; one tap expands a guide and a second tap on the same title
        // collapses it again.
        assertTrue(guideTexts().isEmpty())
        compose.onNodeWithText("How to use a sound as an alarm").performClick()
        compose.waitForIdle()
        assertTrue(guideTexts().single().startsWith("Open a ringtone, tap"))
        compose.onNodeWithText("How to use a sound as an alarm").performClick()
        compose.waitForIdle()
        assertTrue(guideTexts().isEmpty())

        compose.onNodeWithText("Privacy policy").performClick()
        // Each link starts a VIEW intent; nextStarted consumes it, so each check sees only the
        // intent from the tap just before it.
        nextStarted()!!.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("https://www.privacy.example/privacy-policy/", it.dataString)
        }
        compose.onNodeWithText("More apps").performClick()
        assertEquals("https://play.google.com/store/apps/dev?id=DEVELOPER_ID", nextStarted()!!.dataString)
        // Share lies further down the About screen, so it is scrolled into view before the tap.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Share"))
        compose.onNodeWithText("Share").performClick()
        // Share sends plain text that ends with the store page built from this app's own package
        // name.
        nextStarted()!!.let {
            assertEquals(Intent.ACTION_SEND, it.action)
            assertEquals(
                "Get MP3 Ringtones: https://play.google.com/store/apps/details?id=" +
                    ApplicationProvider.getApplicationContext<android.content.Context>().packageName,
                it.getStringExtra(Intent.EXTRA_TEXT)
            )
        }

        pressBack()
        // Back from About returns to the list.
        assertEquals("RINGTONES_LIST", route())
    }

    /** The texts of the expanded guide rows (HTML in a TextView, outside Compose's semantics). */
    private fun guideTexts(): List<String> {
        val texts = mutableListOf<String>()
        scenario.onActivity { activity ->
            fun walk(view: android.view.View) {
                // Walks the whole window's view tree depth first, so any TextView in it counts,
                // not only those inside the guide rows.
                if (view is TextView) texts += view.text.toString()
                if (view is android.view.ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
            }
            walk(activity.window.decorView)
        }
        // Blank texts are dropped, so only a TextView with content counts toward the single
        // expanded guide expected.
        return texts.filter { it.isNotBlank() }
    }

    @Test
    fun backFromFavouritesReturnsToTheListAndBackFromTheListLeavesTheApp() {
        launch()
        compose.onNodeWithText("Favorites").performClick()
        compose.waitForIdle()
        pressBack()
        assertEquals("RINGTONES_LIST", route())
        // The first back only leaves Favorites; the second, from the list, finishes the activity.
        scenario.onActivity { assertFalse(it.isFinishing) }

        pressBack()
        scenario.onActivity { assertTrue(it.isFinishing) }
    }

    private companion object {
        /**
         * FIRST and SECOND are the first two catalogue titles and LAST is the 455th, the final
         * ringtone in the list.
         */
        const val FIRST = "A Romantic Tune for True Lovers"
        const val SECOND = "Best Romantic Piano"
        const val LAST = "Errors Mix"
    }
}
