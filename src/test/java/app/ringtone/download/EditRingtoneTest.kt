package app.ringtone.download

import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.center
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import app.ringtone.Ringtone
import app.ringtone.ui.EditRingtoneSingletons
import com.zenlenor.mp3ringtonesfreedownload.R
import com.zenlenor.ringtoneapps.MainActivity
import com.zenlenor.ringtoneapps.WaveformView
import com.zenlenor.ringtoneapps.resetAppState
import com.zenlenor.ringtoneapps.settle
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import java.util.Collections
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

/**
 * The editor (EDIT_RINGTONE), opened through MainActivity.openEditor as the options screen does.
 * The "mp3" is 20 s of mono 16-bit PCM at 8192 Hz, so a waveform frame (1024 samples) is 1/8 s and
 * one pixel at the default zoom; the shadow decoder and AAC encoder pass bytes through unchanged,
 * and the shadow muxer writes them as they come. Each frame's samples hold (frame + 1) * 150.
 */
@RunWith(RobolectricTestRunner::class)
class EditRingtoneTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val rate = 8192
    private val pcm: ByteArray = ByteBuffer.allocate(rate * 20 * 2).order(ByteOrder.LITTLE_ENDIAN).apply {
        for (i in 0 until rate * 20) putShort(level(i / 1024))
    }.array()
    private lateinit var activity: MainActivity

    private fun level(frame: Int) = ((frame + 1) * 150).toShort()

    @Before
    fun setUp() {
        resetAppState()
        ActivityScenario.launch(MainActivity::class.java).onActivity { activity = it }
        compose.waitForIdle()
    }

    /** Registers the decoder's input for [file] and returns its uri. */
    private fun track(file: File): String {
        val format = MediaFormat.createAudioFormat("audio/mpeg", rate, 1)
        format.setLong(MediaFormat.KEY_DURATION, 20_000_000L)
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.absolutePath), format, pcm)
        return Uri.fromFile(file).toString()
    }

    /** Opens [name] from the options screen, as its edit action does, and waits for the decode. */
    private fun openEditor(name: String, decoded: Boolean = true): EditViewModel {
        val source = File(activity.filesDir, name).apply { writeBytes(pcm) }
        val uri = Uri.fromFile(source).toString()
        if ('.' in name) track(File(activity.cacheDir, "temp." + name.substringAfterLast('.')))
        ShadowMediaMetadataRetriever.addMetadata(
            DataSource.toDataSource(activity, Uri.parse(uri)), MediaMetadataRetriever.METADATA_KEY_TITLE, "Morning Bell"
        )
        val ringtone = Ringtone(fileName = "bell", locationOriginal = uri, locationFileSystem = uri)
        activity.viewModel.selectRingtone(ringtone)
        activity.viewModel.navController!!.navigate("RINGTONE_OPTIONS")
        activity.openEditor(ringtone)
        compose.waitForIdle()
        val editor = ViewModelProvider(nav().currentBackStackEntry!!)[EditViewModel::class.java]
        if (decoded) compose.waitUntil(10_000) { settle(1); waveform().isInitialized() }
        tick()
        return editor
    }

    private fun nav() = activity.viewModel.navController!!
    private fun waveform() = activity.findViewById<WaveformView>(R.id.waveform)!!
    private fun marker(id: Int) = activity.findViewById<View>(id)!!

    /** Lets the editor's 100 ms refresh run, then recomposes. */
    private fun tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        compose.waitForIdle()
    }

    private fun drag(view: View, fromX: Float, toX: Float) {
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to fromX, MotionEvent.ACTION_MOVE to toX, MotionEvent.ACTION_UP to toX)) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10f, 0))
        }
        tick()
    }

    // The icon buttons carry an empty description: start -/+, end -/+, play, zoom out, zoom in.
    private fun iconButton(index: Int) =
        compose.onAllNodes(hasContentDescription("") and hasClickAction())[index]

    /** The times row shows start, duration and end, in that order. */
    private fun assertTimes(start: String, end: String, duration: String) {
        val shown = compose.onAllNodes(hasText("", substring = true)).fetchSemanticsNodes()
            .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        assertTrue("$shown", Collections.indexOfSubList(shown, listOf(start, duration, end)) >= 0)
    }

    @Test
    fun openingARingtoneDecodesItAndShowsWaveformTimesAndDuration() {
        val editor = openEditor("bell.mp3")

        val waveform = waveform()
        // 20 s at 8 frames a second; the first 10 s are selected.
        assertEquals(160, waveform.maxPos())
        assertEquals(0 to 80, waveform.start to waveform.end)
        assertTimes("00:00:00", "00:10:00", "00:10:00")
        // The title comes from the file's tags.
        compose.onAllNodes(hasText("Morning Bell"))[0].assertIsDisplayed()
        assertFalse(editor.isLoading)
    }

    @Test
    fun backLeavesTheEditorAndEndsItsTimeRefresh() {
        val editor = openEditor("bell.mp3")
        activity.onBackPressedDispatcher.onBackPressed()
        compose.waitForIdle()
        assertEquals("RINGTONE_OPTIONS", nav().currentDestination?.route)
        // A change made after leaving no longer reaches the time texts.
        val shown = editor.startText
        editor.incrementStart()
        tick()
        assertEquals(shown, editor.startText)
    }

    @Test
    fun theSharedLambdasComposeTheScreenWithoutAViewModelAndDrawNothing() {
        // The catalogue is in first, so no database work is left running when the test ends.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Romantic Ringtones", substring = true).fetchSemanticsNodes().isNotEmpty() }
        activity.setContent {
            EditRingtoneSingletons.editRingtonePreview()
            EditRingtoneSingletons.editRingtoneSecondPreview()
        }
        compose.waitForIdle()
        compose.onAllNodesWithText("Save As").assertCountEquals(0)
    }

    @Test
    fun markersAndTimeButtonsMoveTheSelection() {
        openEditor("bell.mp3")

        // Dragging the start marker carries the whole selection.
        drag(marker(R.id.startmarker), 100f, 140f)
        assertTimes("00:05:00", "00:15:00", "00:10:00")
        // The end marker cannot pass the start marker.
        drag(marker(R.id.endmarker), 300f, 0f)
        assertTimes("00:05:00", "00:05:00", "00:00:00")
        // One pixel (1/8 s) per press.
        iconButton(3).performClick()
        iconButton(3).performClick()
        iconButton(0).performClick()
        tick()
        assertTimes("00:04:87", "00:05:25", "00:00:37")
        // A D-pad press moves the focused marker.
        marker(R.id.endmarker).dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        tick()
        assertTimes("00:04:87", "00:05:37", "00:00:50")
        assertEquals(39 to 43, waveform().start to waveform().end)
    }

    // A phone-size screen, where the Save As button must leave the zoom control free.
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun zoomChangesThePixelScaleButNotTheTimes() {
        openEditor("bell.mp3")

        iconButton(6).performClick()
        tick()
        assertEquals(320, waveform().maxPos())
        assertEquals(0 to 160, waveform().start to waveform().end)
        assertTimes("00:00:00", "00:10:00", "00:10:00")

        iconButton(5).performClick()
        iconButton(5).performClick()
        tick()
        assertEquals(80, waveform().maxPos())
        assertEquals(0 to 40, waveform().start to waveform().end)
        assertTimes("00:00:00", "00:10:00", "00:10:00")
    }

    @Test
    fun playPlaysFromTheSelectionStartUntilItStops() {
        val editor = openEditor("bell.mp3")
        drag(marker(R.id.startmarker), 100f, 140f)
        // The shadow track takes all samples at once; the first write is held so the state can be
        // seen while playing.
        val firstWrite = CompletableFuture<ByteArray>()
        val release = CountDownLatch(1)
        ShadowAudioTrack.addAudioDataListener { _, data, _ ->
            if (firstWrite.complete(data)) release.await(5, TimeUnit.SECONDS)
        }

        iconButton(4).performClick()
        assertTrue(editor.isPlaying)
        val first = ByteBuffer.wrap(firstWrite.get(5, TimeUnit.SECONDS)).order(ByteOrder.LITTLE_ENDIAN)
        // 5 s in: frame 40.
        assertEquals(level(40), first.getShort(0))

        release.countDown()
        compose.waitUntil(5_000) { settle(1); !editor.isPlaying }
    }

    @Test
    fun saveWritesTheSelectionAndOpensTheOptionsScreenWithTheNewFile() {
        openEditor("bell.mp3")
        drag(marker(R.id.startmarker), 100f, 140f)
        val saved = File(activity.filesDir, "temp.m4a")
        val savedUri = track(saved)

        compose.onNodeWithText("Save As").performClick()
        compose.waitUntil(10_000) { settle(1); nav().currentDestination?.route == "RINGTONE_OPTIONS" }

        // 5 s to 15 s: 80 frames of 1024 samples, from frame 40 on.
        val samples = ByteBuffer.wrap(saved.readBytes()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
        assertEquals(80 * 1024, samples.remaining())
        assertEquals(level(40), samples.get(0))
        assertEquals(level(119), samples.get(80 * 1024 - 1))
        val ringtone = activity.viewModel.ringtone.value!!
        assertEquals(savedUri, ringtone.locationFileSystem)
        assertEquals(savedUri, ringtone.locationOriginal)
        assertTrue(ringtone.fileName, ringtone.fileName.startsWith("bell_edited_"))
        // The options screen replaced both the editor and the options it came from.
        assertEquals("RINGTONES_LIST", nav().previousBackStackEntry?.destination?.route)
        compose.onNodeWithText(activity.getString(R.string.set_as_ringtone)).assertIsDisplayed()
    }

    @Test
    fun whenTheAacEncoderFailsSaveWritesAWavFile() {
        ShadowMediaCodec.addEncoder(
            MediaFormat.MIMETYPE_AUDIO_AAC,
            ShadowMediaCodec.CodecConfig(512, 512) { _, _ -> throw IllegalStateException("no encoder") }
        )
        openEditor("bell.mp3")
        val wav = File(activity.filesDir, "temp.wav")
        val wavUri = track(wav)

        compose.onNodeWithText("Save As").performClick()
        compose.waitUntil(10_000) { settle(1); nav().currentDestination?.route == "RINGTONE_OPTIONS" }

        assertFalse(File(activity.filesDir, "temp.m4a").exists())
        assertEquals(44 + 80 * 1024 * 2, wav.length().toInt())
        assertEquals(wavUri, activity.viewModel.ringtone.value!!.locationOriginal)
    }

    @Test
    fun aSelectionTooShortToSaveShowsAnAlertAndStaysInTheEditor() {
        openEditor("bell.mp3")
        drag(marker(R.id.endmarker), 300f, 0f)
        track(File(activity.filesDir, "temp.m4a"))

        compose.onNodeWithText("Save As").performClick()
        compose.waitUntil(10_000) { settle(1); ShadowAlertDialog.getLatestAlertDialog() != null }

        val alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(activity.getString(R.string.too_small_error), alert.message)
        assertFalse(File(activity.filesDir, "temp.m4a").exists())
        assertEquals("EDIT_RINGTONE", nav().currentDestination?.route)
    }

    @Test
    fun tappingTheLoadingOverlayCancelsTheDecodeAndLeavesTheEditor() {
        // The decoder waits on its first buffer until the overlay has been tapped.
        val tapped = CountDownLatch(1)
        ShadowMediaCodec.addDecoder(
            "audio/mpeg",
            ShadowMediaCodec.CodecConfig(512, 512) { input, output ->
                tapped.await(5, TimeUnit.SECONDS)
                output.put(input)
            }
        )
        val editor = openEditor("bell.mp3", decoded = false)
        assertTrue(editor.isLoading)

        compose.onRoot().performTouchInput { click(center) }
        tapped.countDown()
        compose.waitUntil(10_000) { settle(1); nav().currentDestination?.route == "RINGTONE_OPTIONS" }
    }

    @Test
    fun anUnknownOrMissingExtensionShowsItsMessage() {
        for ((name, message) in listOf(
            "bell.xyz" to activity.getString(R.string.bad_extension_error) + " xyz",
            "bell" to activity.getString(R.string.no_extension_error),
        )) {
            val toasts = ShadowToast.shownToastCount()
            openEditor(name, decoded = false)
            compose.waitUntil(5_000) { settle(1); ShadowToast.shownToastCount() > toasts }
            assertEquals(message, ShadowToast.getTextOfLatestToast())
            assertEquals("EDIT_RINGTONE", nav().currentDestination?.route)
        }
    }
}
