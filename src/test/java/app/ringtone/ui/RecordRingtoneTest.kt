/*
 * Exercises the record screen through MainActivity's Record tab. Tests grant or answer the
 * microphone permission, tap the recorder's buttons by content description and read the mm:ss.d
 * timer from Compose semantics. ShadowMediaRecorder writes no audio, so tests write a WAV at the
 * recorder's output path before recording. SpeakerAudioTrack makes the playback head advance with
 * the device clock, so the play timer moves as time passes. waitUntil sleeps in real time and also
 * idles the main looper, because the timer and the player advance only as the device clock moves.
 */
package app.ringtone.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioTrack
import android.media.MediaRecorder
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import app.utils.AppPreferences
import com.zenlenor.mp3ringtonesfreedownload.R
import com.zenlenor.ringtoneapps.BaseApplication
import com.zenlenor.ringtoneapps.MainActivity
import com.zenlenor.ringtoneapps.resetAppState
import com.zenlenor.ringtoneapps.settle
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
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowMediaRecorder
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

/**
 * RECORD_RINGTONE, reached from the Record tab. ShadowMediaRecorder stands for the microphone, a
 * PCM file in the recorder's place for what it wrote, and SpeakerAudioTrack for the speaker.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SpeakerAudioTrack::class])
class RecordRingtoneTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * The path the screen records to; the Done test expects the chosen ringtone to point at this
     * file and to be named after it without the extension.
     */
    private lateinit var recording: File
    /**
     * Nullable instead of lateinit, so tearDown has nothing to close when a test fails before
     * opening the tab.
     */
    private var scenario: ActivityScenario<MainActivity>? = null

    @Before
    fun setUp() {
        resetAppState()
        recording = File(BaseApplication.getInstance().filesDir, "MP3 Ringtones-Rec.mp3")
    }

    /** Leaving the screen stops the recorder's timer, which would otherwise tick on into the next test. */
    @After
    fun tearDown() {
        scenario?.close()
    }

    private fun openRecordTab(): ActivityScenario<MainActivity> {
        val launched = ActivityScenario.launch(MainActivity::class.java)
        scenario = launched
        // The tab bar is awaited first, because MainActivity opens on the list before the Record
        // tab can be tapped.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Record").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Record").performClick()
        compose.waitForIdle()
        return launched
    }

    private fun grantMicrophone() =
        shadowOf(BaseApplication.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO)

    /** Answers the pending permission request as the system does. */
    private fun answerPermission(scenario: ActivityScenario<MainActivity>, result: Int) = scenario.onActivity {
        // Robolectric records the request; only RECORD_AUDIO may have been asked for.
        val names = shadowOf(it).lastRequestedPermission.requestedPermissions
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), names.toList())
        // The answer comes back as an activity result carrying the names and their grant results;
        // the code is RESULT_OK even for a denial, because the results array holds the answer.
        shadowOf(it).receiveResult(
            shadowOf(it).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(result))
        )
    }

    private fun click(description: String) = compose.onNodeWithContentDescription(description).performClick()

    private fun shows(description: String) =
        compose.onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty()

    private fun waitFor(description: String) = waitUntil { shows(description) }

    /** Lets time pass, on the device clock too (the player runs on it), until the condition holds. */
    private fun waitUntil(condition: () -> Boolean) {
        // The deadline runs on wall time, so a condition that never holds fails after 10 real
        // seconds however far the device clock moved.
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            Thread.sleep(50)
            // Each pass moves the device clock by 50 ms, so the timer and the player advance
            // between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    /** The timer as the screen shows it (mm:ss.d), in ms. */
    private fun shownTime(): Long = compose.onAllNodes(hasText(":", substring = true)).fetchSemanticsNodes()
        .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        .single { Regex("\\d\\d:\\d\\d\\.\\d").matches(it) }
        .let { it.substring(0, 2).toLong() * 60_000 + it.substring(3, 5).toLong() * 1000 + it.substring(6).toLong() * 100 }

    /** The time shown now, once it has stood still for a while. */
    private fun standingTime(): Long {
        // shownTime reads mm:ss.d as milliseconds, e.g. "01:02.3" gives 60000 + 2000 + 300 =
        // 62300.
        val shown = shownTime()
        settle(3)
        // An unchanged reading after settle shows the timer has stopped, not just been caught
        // between ticks.
        assertEquals(shown, shownTime())
        return shown
    }

    private fun recordFor(millis: Long) {
        click("START_RECORDING")
        waitFor("STOP_RECORDING")
        // Stops only once the timer reaches millis, so the recording is never shorter than asked;
        // START_PLAYING appearing shows the stop is complete.
        waitUntil { shownTime() >= millis }
        click("STOP_RECORDING")
        waitFor("START_PLAYING")
    }

    @Test
    fun doneOpensTheEditorWithTheRecording() {
        grantMicrophone()
        // The file must exist before recording, because the editor is opened with this path.
        writeWav(recording, 1_000)
        val scenario = openRecordTab()
        recordFor(300)
        click("Done")
        compose.waitForIdle()
        settle()

        scenario.onActivity { assertEquals("EDIT_RINGTONE", it.viewModel.navController?.currentDestination?.route) }
        val selected = AppPreferences.getSelectedRingtone()!!
        assertEquals("MP3 Ringtones-Rec", selected.fileName)
        // Both locations point at the recording file itself.
        assertEquals(Uri.fromFile(recording).toString(), selected.locationFileSystem)
        assertEquals(Uri.fromFile(recording).toString(), selected.locationOriginal)
    }

    @Test
    fun recordStopPlayAndDeleteDriveTheButtonsAndTheTimer() {
        grantMicrophone()
        writeWav(recording, 1_500)
        openRecordTab()
        // A fresh recorder shows 00:00.0 and offers neither Delete nor Done.
        assertEquals(0L, shownTime())
        assertFalse(shows("Delete") || shows("Done"))

        // Stopping keeps the recorded length on screen.
        recordFor(1_000)
        val recorded = standingTime()
        assertTrue(recorded >= 1_000)
        assertTrue(shows("Delete") && shows("Done"))

        // Playing counts from 0 again; at the end the time played stays.
        click("START_PLAYING")
        waitFor("STOP_PLAYING")
        assertTrue(shownTime() < recorded)
        // The 1.5 s file plays to its end, which brings back START_PLAYING.
        waitFor("START_PLAYING")
        assertTrue(standingTime() > 0)

        // Stop while playing, then delete: back to an empty recorder, which records again.
        click("START_PLAYING")
        waitFor("STOP_PLAYING")
        click("STOP_PLAYING")
        waitFor("START_PLAYING")
        // Called only to wait until the timer has stopped after the manual stop.
        standingTime()
        click("Delete")
        waitFor("START_RECORDING")
        assertEquals(0L, shownTime())
        assertFalse(shows("Delete") || shows("Done"))
        click("START_RECORDING")
        waitFor("STOP_RECORDING")
        // Recording again starts the timer moving from 0.
        waitUntil { shownTime() > 0 }
    }

    @Test
    fun recordingWaitsForTheMicrophonePermission() {
        val scenario = openRecordTab()
        // Without the permission, the tap only requests it and nothing records yet.
        click("START_RECORDING")
        compose.waitForIdle()
        answerPermission(scenario, PackageManager.PERMISSION_DENIED)
        settle()
        // A denial leaves the start button showing and the timer at 0.
        assertTrue(shows("START_RECORDING"))
        assertEquals(0L, shownTime())
        scenario.onActivity {
            // The denial message is a snackbar outside Compose, so it is found by id in the view
            // tree.
            val snackbar = it.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
            assertEquals(it.getString(R.string.permission_denied), snackbar?.text.toString())
        }

        click("START_RECORDING")
        compose.waitForIdle()
        // Granted on the shadow app before the answer, so the permission check made after the
        // grant also passes.
        grantMicrophone()
        answerPermission(scenario, PackageManager.PERMISSION_GRANTED)
        waitFor("STOP_RECORDING")
        waitUntil { shownTime() > 0 }
    }

    @Test
    @Config(shadows = [BusyMicrophone::class])
    fun aMicrophoneThatCannotBeOpenedLeavesTheRecorderReady() {
        grantMicrophone()
        openRecordTab()
        click("START_RECORDING")
        settle()
        // A failed prepare leaves the start button showing and the timer standing at 0.
        assertTrue(shows("START_RECORDING"))
        assertEquals(0L, standingTime())
    }

    /** A 16-bit mono PCM WAV of the given length: what the recorder wrote (ShadowMediaRecorder writes nothing). */
    private fun writeWav(file: File, millis: Int) {
        val rate = 8000
        // At 8000 samples a second, 1500 ms gives 12000 samples, which is 24000 data bytes after
        // the 44-byte header.
        val samples = rate * millis / 1000
        val wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        wav.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray())
            .putInt(16).putShort(1).putShort(1).putInt(rate).putInt(rate * 2).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(samples * 2)
        // A sine wave with amplitude 8000, stepping 0.3 radians per sample, so the file is not
        // silent.
        repeat(samples) { wav.putShort((Math.sin(it * 0.3) * 8000).toInt().toShort()) }
        file.writeBytes(wav.array())
    }
}

/** A microphone another app holds: preparing the recorder fails. */
@Implements(MediaRecorder::class)
class BusyMicrophone : ShadowMediaRecorder() {
    @Implementation
    override fun prepare() {
        // Thrown on every prepare, so no recording in this test can start.
        throw IOException("microphone in use")
    }
}

/** Plays at the pace of the device clock; Robolectric's own AudioTrack counts a frame played once written. */
@Implements(AudioTrack::class)
class SpeakerAudioTrack : ShadowAudioTrack() {
    @RealObject
    private lateinit var track: AudioTrack
    /**
     * 0 means play has not been called, and the head then reports 0.
     */
    private var playingSince = 0L

    @Implementation
    override fun play() {
        super.play()
        // Uses uptime, which the main looper's idleFor advances, so the head moves with the test's
        // device clock.
        playingSince = SystemClock.uptimeMillis()
    }

    @Implementation
    override fun getPlaybackHeadPosition(): Int {
        if (playingSince == 0L) return 0
        // Frames due by now, e.g. 500 ms at 8000 Hz gives 4000 frames.
        val played = (SystemClock.uptimeMillis() - playingSince) * track.sampleRate / 1000
        // Takes the smaller of the two, so the head never passes what was written to the track.
        return minOf(super.getPlaybackHeadPosition().toLong(), played).toInt()
    }
}
