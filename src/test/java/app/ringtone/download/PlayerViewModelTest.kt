/*
 * Drives preview playback through the real MainActivity list. Each test stores ringtones in the
 * database, launches the activity and taps a row's play/stop image. It then polls two things: the
 * row states held by the list's PlayerViewModel and the last sample written to the audio output.
 * setUp resets app state and clears the audio listener before any activity exists, so a sample
 * from an earlier test cannot satisfy a wait. openList must run before tapPlayStop, states or
 * tearDown, because it creates the scenario they all use.
 */
package app.ringtone.download

import android.app.Application
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.ringtone.Ringtone
import com.zenlenor.ringtoneapps.MainActivity
import com.zenlenor.ringtoneapps.data.RingtonesDB
import com.zenlenor.ringtoneapps.resetAppState
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ringtone.ui.PlaybackState
import ringtone.ui.PlaybackState.PLAYING
import ringtone.ui.PlaybackState.STOPPED
import java.io.File

/**
 * Preview playback from the main list (J4): a row's play/stop image drives the screen's
 * PlayerViewModel, whose ExoPlayer plays WAV files the test writes. The sample value that reaches
 * the audio output tells which file plays.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerViewModelTest {
    /**
     * An empty rule, so each test seeds the database first and launches the activity itself
     * through ActivityScenario.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Set only by openList. tearDown closes it, so a test that never calls openList would fail in
     * tearDown on an uninitialised property.
     */
    private lateinit var scenario: ActivityScenario<MainActivity>

    @Before
    fun setUp() {
        resetAppState()
        // Clears the last written sample and makes an empty Uri fail to open, all before any
        // activity launches.
        AudioOut.listen(app)
    }

    @After
    fun tearDown() = scenario.close()

    /** Stores the ringtones as rows 1.. of the table, so they head the list, and opens the list. */
    private fun openList(vararg ringtones: Ringtone) {
        // Inserted before the activity launches, so the list's first load already contains them.
        runBlocking { RingtonesDB.getDatabase(app)!!.ringtoneDao.insertAll(*ringtones) }
        scenario = ActivityScenario.launch(MainActivity::class.java)
        // Waits for the last given name as the sign that the list has loaded, so ringtones must
        // not be empty: last() throws on an empty array.
        compose.waitUntil(10_000) {
            compose.onAllNodes(hasText(ringtones.last().fileName)).fetchSemanticsNodes().isNotEmpty()
        }
    }

    /** A row's first clickable child is its play/stop image (the second, its options button). */
    private fun tapPlayStop(name: String) {
        // Matches clickable nodes whose parent contains the name as a substring, so a name must
        // not be part of another row's name: "Tone A" would also match a row "Tone AB".
        compose.onAllNodes(hasClickAction() and hasParent(hasText(name, substring = true)))[0].performClick()
    }

    /** The states of the first three rows, as the list's PlayerViewModel holds them. */
    private fun states(): List<PlaybackState> {
        var states = listOf<PlaybackState>()
        // onActivity runs the block on the main thread and returns only after it, so states is
        // filled when it is returned.
        scenario.onActivity {
            // Asking the provider with the list's back stack entry as owner returns the instance
            // the screen already uses, not a new one.
            val entry = it.viewModel.navController!!.getBackStackEntry("RINGTONES_LIST")
            // Three rows are compared so that the row after the stored ones, which no test taps,
            // is shown to stay STOPPED.
            states = ViewModelProvider(entry)[PlayerViewModel::class.java].ringtones.value!!.take(3).map { r -> r.status }
        }
        return states
    }

    /**
     * Each file holds a different constant sample, which is how AudioOut.last shows which file is
     * playing.
     */
    private fun wav(name: String, sample: Int) = writeWav(File(app.cacheDir, "$name.wav"), sample).toString()

    private fun stored(id: Int, name: String, sample: Int) =
        Ringtone(id = id, fileName = name, categoryName = "Mine", locationFileSystem = wav(name, sample))

    private fun silentFor() {
        // Cleared first, so only a write made during playFor can make the assertion fail. This
        // checks that the sound really stopped, not only the row's state.
        AudioOut.last = null
        playFor()
        assertEquals(null, AudioOut.last)
    }

    @Test
    fun playInTheListPlaysThatRowAndStopOrAnotherRowsPlayStopsIt() {
        openList(stored(1, "Tone A", 0x1111), stored(2, "Tone B", 0x2222))

        tapPlayStop("Tone A")
        // Both the state and the sample must match, since the row can read PLAYING before any
        // audio reaches the output.
        playUntil { states() == listOf(PLAYING, STOPPED, STOPPED) && AudioOut.last == 0x1111 }

        tapPlayStop("Tone B")
        // Tapping another row stops the first one: Tone A must be back to STOPPED in the same wait
        // that sees Tone B's sample.
        playUntil { states() == listOf(STOPPED, PLAYING, STOPPED) && AudioOut.last == 0x2222 }

        tapPlayStop("Tone B")
        // No polling here: stopping is expected to update every row as soon as the click has been
        // processed.
        compose.waitForIdle()
        assertEquals(listOf(STOPPED, STOPPED, STOPPED), states())
        silentFor()
    }

    @Test
    fun leavingTheScreenStopsThePreviewAndItsRowAndComingBackPlaysAfresh() {
        openList(stored(1, "Tone A", 0x1111))
        tapPlayStop("Tone A")
        playUntil { states().first() == PLAYING && AudioOut.last == 0x1111 }

        // CREATED takes the activity through pause and stop; the row must read STOPPED at once and
        // the output fall silent.
        scenario.moveToState(Lifecycle.State.CREATED)
        assertEquals(STOPPED, states().first())
        silentFor()

        scenario.moveToState(Lifecycle.State.RESUMED)
        tapPlayStop("Tone A")
        // After resuming, one tap has to start playback again from a stopped row.
        playUntil { states().first() == PLAYING && AudioOut.last == 0x1111 }
    }

    @Test
    fun aMovedFilePlaysFromItsOriginalLocationAndAnUnplayableOneLeavesItsRowStopped() {
        // A file named as mp3 that holds plain text, so the player cannot decode it.
        val broken = File(app.cacheDir, "broken.mp3").apply { writeText("not audio") }
        // Moved's file-system location points at gone.wav, which is never written, while its
        // original location holds a real WAV; hearing sample 0x3333 shows playback fell back to
        // the original.
        openList(
            Ringtone(id = 1, fileName = "Moved", categoryName = "Mine",
                locationOriginal = wav("original", 0x3333),
                locationFileSystem = File(app.cacheDir, "gone.wav").toURI().toString()),
            Ringtone(id = 2, fileName = "Broken", categoryName = "Mine",
                locationFileSystem = android.net.Uri.fromFile(broken).toString()),
        )

        tapPlayStop("Moved")
        playUntil { states() == listOf(PLAYING, STOPPED, STOPPED) && AudioOut.last == 0x3333 }

        tapPlayStop("Broken")
        // The failed file leaves every row STOPPED, including Moved, which was playing; silentFor
        // then checks that no audio follows.
        playUntil { states() == listOf(STOPPED, STOPPED, STOPPED) }
        silentFor()

        tapPlayStop("Moved")
        // Playing Moved again after the failure shows that the player still works.
        playUntil { states() == listOf(PLAYING, STOPPED, STOPPED) && AudioOut.last == 0x3333 }
    }
}
