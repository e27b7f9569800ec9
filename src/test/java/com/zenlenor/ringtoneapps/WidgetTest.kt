/*
 * Tests the home-screen widget from both ends. Each stored ringtone points at a small WAV file in
 * the cache written with its own sample value, so AudioOut.last tells which tone is heard. Rows go
 * straight into the database through the DAO, widgets are created on the shadow AppWidgetManager
 * and bound through ConfigureWidgetActivity, and taps go to the view the shadow built, whose click
 * reaches MediaPlayerReceiver. The receiver's player is static and shared, so each test releases
 * it afterwards, and setUp resets app state and attaches AudioOut before anything plays.
 */
package com.zenlenor.ringtoneapps

import android.app.Activity
import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.preference.PreferenceManager
import android.view.View
import android.widget.ImageView
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.ringtone.Ringtone
import app.ringtone.download.AudioOut
import app.ringtone.download.PlayerHolder
import app.ringtone.download.playFor
import app.ringtone.download.playUntil
import app.ringtone.download.writeWav
import com.zenlenor.mp3ringtonesfreedownload.R
import com.zenlenor.ringtoneapps.data.RingtonesDB
import com.zenlenor.ringtoneapps.utils.MediaPlayerReceiver
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The home-screen widget (J11): the instructions dialog from the options screen, the configuration
 * screen the launcher opens for a new widget, and taps on the widget, which reach
 * MediaPlayerReceiver. Robolectric's AppWidgetManager stands in for the launcher; like a real host,
 * it rebuilds a widget's views from each update.
 */
@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))
    /**
     * The WAV files are written when the test instance is built; 0x1111 and 0x2222 are the values
     * that playing() later waits for.
     */
    private val toneA = stored(1, "Tone A", 0x1111)
    private val toneB = stored(2, "Tone B", 0x2222)

    /** The receiver's player, process-wide. */
    private val player = MediaPlayerReceiver::class.java.getDeclaredField("player")
        .apply { isAccessible = true }.get(null) as PlayerHolder

    @Before
    fun setUp() {
        resetAppState()
        AudioOut.listen(app)
        // A view read after each update reflects the latest RemoteViews, including the play or
        // stop icon.
        widgets.setAlwaysRecreateViewsDuringUpdate(true)
    }

    /** Frees the receiver's player, so the next test builds its own. */
    @After
    fun tearDown() = player.release(true)

    /**
     * Only a local file location is set, so the ringtone counts as downloaded.
     */
    private fun stored(id: Int, name: String, sample: Int) = Ringtone(
        id = id, fileName = name, categoryName = "Mine",
        locationFileSystem = writeWav(File(app.cacheDir, "$name.wav"), sample).toString(),
    )

    /**
     * runBlocking waits for the insert to finish before the test goes on.
     */
    private fun store(vararg ringtones: Ringtone) =
        runBlocking { RingtonesDB.getDatabase(app)!!.ringtoneDao.insertAll(*ringtones) }

    /**
     * Launched for a result, so the code and data the activity sets can be read back.
     */
    private fun configureScreen(widgetId: Int) = ActivityScenario.launchActivityForResult<ConfigureWidgetActivity>(
        Intent(app, ConfigureWidgetActivity::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
    )

    /**
     * Waits up to 10 s until any composed node shows the text.
     */
    private fun waitForText(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    /** A new widget, configured with [ringtone] through the configuration screen. */
    private fun addWidget(ringtone: Ringtone): Int {
        // createWidget returns the new widget's id, which the configuration screen then receives.
        val id = widgets.createWidget(RingtoneWidgetProvider::class.java, R.layout.layout_widget)
        configureScreen(id).use {
            waitForText(ringtone.fileName)
            compose.onNodeWithText(ringtone.fileName).performClick()
        }
        return id
    }

    private fun tap(widgetId: Int) {
        // The click fires the widget's pending intent, and idling the main looper delivers the
        // broadcast to the receiver.
        widgets.getViewFor(widgetId).findViewById<View>(R.id.widgetLayout).performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Compares icons by the resource id each drawable was created from.
     */
    private fun icon(widgetId: Int) =
        shadowOf(widgets.getViewFor(widgetId).findViewById<ImageView>(R.id.btn_play_stop).drawable).createdFromResId

    /**
     * Waits until the player reports playing and the last sample heard is the given tone's value.
     */
    private fun playing(sample: Int) = playUntil { player.isPlaying() && AudioOut.last == sample }

    private fun silent() {
        // Clearing the last sample first means any sample heard during playFor shows up as
        // non-null.
        AudioOut.last = null
        playFor()
        assertEquals(false to null, player.isPlaying() to AudioOut.last)
    }

    @Test
    fun widgetButtonOnTheOptionsScreenOpensTheInstructionsAndOkClosesThem() {
        store(toneA)
        ActivityScenario.launch(MainActivity::class.java).use {
            waitForText("Tone A")
            compose.onNodeWithText("Tone A").performClick()
            waitForText("Set as widget")
            compose.onNodeWithText("Set as widget").performScrollTo().performClick()
            waitForText("How to add a widget")

            compose.onNodeWithText("OK").performClick()
            compose.waitForIdle()
            compose.onAllNodesWithText("How to add a widget").assertCountEquals(0)
            // Scrolling to the button fails if it is gone, so this checks that the options screen
            // is still shown.
            compose.onNodeWithText("Set as widget").performScrollTo()
        }
    }

    @Test
    fun configuringListsStoredRingtonesAndPickingOneBindsTheWidgetToIt() {
        // A row that has only an original url and no local file; the configuration list must leave
        // it out.
        store(toneA, Ringtone(id = 2, fileName = "Not Downloaded", categoryName = "Mine",
            locationOriginal = "https://example.invalid/tone.mp3"))
        val id = widgets.createWidget(RingtoneWidgetProvider::class.java, R.layout.layout_widget)

        // Leaving without a pick tells the launcher the widget was not configured.
        configureScreen(id).use {
            waitForText("Tone A")
            // Back without a pick ends the screen.
            it.onActivity { activity -> activity.onBackPressedDispatcher.onBackPressed() }
            assertEquals(Activity.RESULT_CANCELED, it.result.resultCode)
        }

        configureScreen(id).use {
            waitForText("Tone A")
            compose.onAllNodesWithText("Not Downloaded").assertCountEquals(0)
            compose.onNodeWithText("Tone A").performClick()
            assertEquals(Activity.RESULT_OK, it.result.resultCode)
            // The widget id goes back in the result data, so the launcher can match the answer to
            // its widget.
            assertEquals(id, it.result.resultData.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
        }
        // The picked tone's file path is what the widget later plays.
        assertEquals(toneA.locationFileSystem,
            PreferenceManager.getDefaultSharedPreferences(app).getString("prefWidgetRingtone", null))

        tap(id)
        playing(0x1111)
        assertEquals(R.drawable.stopimage, icon(id))
    }

    @Test
    fun tapsOnTheWidgetTogglePlaybackAndItsIconAndKeepReachingTheReceiver() {
        store(toneA)
        val id = addWidget(toneA)

        tap(id)
        playing(0x1111)
        assertEquals(R.drawable.stopimage, icon(id))

        // A second tap stops playback and switches the icon back to play.
        tap(id)
        assertEquals(R.drawable.playimage, icon(id))
        silent()

        tap(id)
        playing(0x1111)
        assertEquals(R.drawable.stopimage, icon(id))
    }

    @Test
    fun tappingAnotherWidgetSwitchesToItsRingtoneAndIcons() {
        store(toneA, toneB)
        val a = addWidget(toneA)
        val b = addWidget(toneB)

        tap(a)
        playing(0x1111)
        tap(b)
        playing(0x2222)
        // Tapping b while a plays switches to tone B, and a's icon returns to play.
        assertEquals(listOf(R.drawable.playimage, R.drawable.stopimage), listOf(icon(a), icon(b)))

        tap(b)
        assertEquals(R.drawable.playimage, icon(b))
        silent()
    }

    @Test
    fun aWidgetTapWhileTheTimersRingtonePlaysSwitchesToTheWidgetsRingtone() {
        store(toneA)
        val id = addWidget(toneA)
        // The broadcast MainActivity.scheduleTimer sets its alarm to send.
        app.sendBroadcast(Intent(app, MediaPlayerReceiver::class.java).setAction("actionPlayTimer")
            .putExtra("extraRingtoneUri", toneB.locationFileSystem))
        // Delivers the broadcast, so the timer's tone B starts before the widget is tapped.
        ShadowLooper.idleMainLooper()
        playing(0x2222)

        tap(id)
        playing(0x1111)
        assertEquals(R.drawable.stopimage, icon(id))
    }

    @Test
    fun aWidgetTheLauncherRebuildsPlaysTheConfiguredRingtone() {
        store(toneA)
        addWidget(toneA)
        // A widget the launcher builds afresh, as after a restart, gets only the provider's update.
        val rebuilt = widgets.createWidget(RingtoneWidgetProvider::class.java, R.layout.layout_widget)

        // This widget was never configured, yet a tap plays tone A, because the ringtone is read
        // from the preference that an earlier configuration stored.
        tap(rebuilt)
        playing(0x1111)
        assertEquals(R.drawable.stopimage, icon(rebuilt))
    }
}
