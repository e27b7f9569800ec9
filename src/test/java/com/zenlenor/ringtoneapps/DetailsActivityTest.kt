/*
 * Drives DetailsActivity under Robolectric on a ringtone saved as the selected one and checks what
 * each button does. The buttons covered are system sounds, a contact's ringtone, the timer alarm,
 * the widget preference, the editor, the favourite flag, the About menu and back. setUp writes a
 * small file to filesDir and stores its URI in every local location of that ringtone. launch
 * starts the activity and then settles; click presses a view by id on the main thread. Each test
 * sets what the system answers through Robolectric shadows or a registered provider.
 */
package com.zenlenor.ringtoneapps

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.AppOpsManager
import android.app.DownloadManager
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Process
import android.preference.PreferenceManager
import android.provider.ContactsContract
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.ringtone.Ringtone
import app.utils.AdFetcher
import app.utils.AppPreferences
import com.zenlenor.mp3ringtonesfreedownload.R
import com.zenlenor.ringtoneapps.data.RingtonesDB
import com.zenlenor.ringtoneapps.utils.MediaPlayerReceiver
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowToast

/**
 * DetailsActivity, the other-version options screen, started by an explicit intent on the
 * ringtone saved as selected. The ringtone has a local file for every use, so nothing downloads
 * (one test takes the download path).
 */
@RunWith(RobolectricTestRunner::class)
class DetailsActivityTest {
    /**
     * Hosts the Compose dialogs that the timer and widget buttons open inside the activity.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * The application context used for resources, system services and the content resolver.
     */
    private val app = ApplicationProvider.getApplicationContext<BaseApplication>()
    /**
     * The file URI string of the local sound. Every setting, extra and preference a button writes
     * is compared with it.
     */
    private lateinit var file: String

    @Before
    fun setUp() {
        // Runs before the file and the selected ringtone are written, so those writes are not
        // cleared.
        resetAppState()
        // 64 zero bytes are enough because the tests compare the URI string, not the sound.
        file = Uri.fromFile(File(app.filesDir, "bell.mp3").apply { writeBytes(ByteArray(64)) }).toString()
        // Every location field holds the same URI, so whichever field a button reads, the expected
        // value is file.
        AppPreferences.setSelectedRingtone(
            Ringtone(
                id = 9001, fileName = "Morning Bell", locationOriginal = "https://example.invalid/bell.mp3",
                locationFileSystemRingtone = file, locationFileSystemNotification = file,
                locationFileSystemAlarm = file, locationFileSystem = file
            )
        )
    }

    /**
     * settle runs pending work after launch, so views and loaded state are ready before the first
     * click.
     */
    private fun launch() = ActivityScenario.launch(DetailsActivity::class.java).also { settle() }

    /**
     * Runs inside onActivity, so the click happens on the main thread, where view clicks must run.
     */
    private fun ActivityScenario<DetailsActivity>.click(id: Int) = onActivity { it.findViewById<View>(id).performClick() }

    @Test
    fun setAsButtonsSetTheDefaultsAndTheContactRingtone() {
        // Writing system settings is allowed under Robolectric (Settings.System.canWrite).
        assertTrue(Settings.System.canWrite(app))
        // With both contact permissions granted, the contact button goes straight to the picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        // Registered under the contacts authority, so the app's contact query and update reach
        // this provider. Its written field then shows what the update held.
        val contacts = Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        val details = launch()
        // The title shows the selected ringtone's fileName.
        details.onActivity { assertEquals("Morning Bell", it.findViewById<TextView>(R.id.titleText).text) }

        details.click(R.id.setRingtoneButton)
        // Setting the ringtone reports success with the complete toast.
        assertEquals(app.getString(R.string.complete), ShadowToast.getTextOfLatestToast())
        details.click(R.id.notificationButton)
        details.click(R.id.alarmButton)
        // The notification button's toast is not checked; the alarm button's toast replaces it as
        // the latest.
        assertEquals(app.getString(R.string.sound_added_to_alarm_list), ShadowToast.getTextOfLatestToast())
        // Each of the three system settings must now hold the file URI. The setting's name is
        // passed as the assertion message, so a failure names the setting.
        for (setting in listOf(Settings.System.RINGTONE, Settings.System.NOTIFICATION_SOUND, Settings.System.ALARM_ALERT))
            assertEquals(setting, file, Settings.System.getString(app.contentResolver, setting))

        // The contact button opens the contact picker; the picked contact gets the ringtone's file.
        details.click(R.id.contactButton)
        details.onActivity {
            // Pops the recorded picker request; its intent routes the result back to it.
            val pick = shadowOf(it).nextStartedActivityForResult
            assertEquals(Intent.ACTION_PICK, pick.intent.action)
            assertEquals(ContactsContract.Contacts.CONTENT_TYPE, pick.intent.type)
            // Contact 7 matches the single _ID row that Contacts returns for any query.
            val contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")
            // Returning the contact URI makes the activity look up the contact and update its
            // ringtone.
            shadowOf(it).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(contact))
        }
        // written stays null if no update reached the provider, which fails this check.
        assertEquals(file, contacts.written?.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE))
        assertEquals(app.getString(R.string.complete), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun timerSchedulesThePlayBroadcastAfterThePickedSeconds() {
        // With exact alarms allowed, the timer button opens the picker dialog with no permission
        // step.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        val details = launch()
        details.click(R.id.timerButton)
        // The alarm is scheduled between these two clock reads, so its trigger must fall in the
        // same window moved 15 seconds on. For example, reads of 1000 and 1050 allow 16000 to
        // 16050.
        val before = System.currentTimeMillis()
        compose.onNodeWithText(app.getString(R.string.set)).performClick()
        val after = System.currentTimeMillis()

        // Peeks at the next alarm without removing it; the not-null assertion fails if nothing was
        // scheduled.
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()!!
        // The picker opens on 15 seconds.
        assertTrue(alarm.triggerAtTime in before + 15_000..after + 15_000)
        // The pending intent's saved intent is the broadcast the alarm will send.
        val broadcast = shadowOf(alarm.operation).savedIntent
        assertEquals("actionPlayTimer", broadcast.action)
        assertEquals(file, broadcast.getStringExtra("extraRingtoneUri"))
        // The broadcast is explicit, addressed to MediaPlayerReceiver.
        assertEquals(MediaPlayerReceiver::class.java.name, broadcast.component!!.className)
    }

    @Test
    fun setAsRingtoneAsksToModifySystemSettingsFirst() {
        val appOps = shadowOf(app.getSystemService(AppOpsManager::class.java))
        // Denies WRITE_SETTINGS for this uid and package, so the button asks for the permission
        // instead of writing.
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
        val details = launch()
        details.click(R.id.setRingtoneButton)
        details.onActivity {
            val ask = shadowOf(it).nextStartedActivityForResult
            // The request must open the system screen for modifying settings.
            assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, ask.intent.action)
            // Nothing is written before the user answers.
            assertEquals(null, Settings.System.getString(app.contentResolver, Settings.System.RINGTONE))
            // The user allows it and comes back.
            appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
            // The permission is already allowed when the result arrives, so the activity finishes
            // the write it put off.
            shadowOf(it).receiveResult(ask.intent, Activity.RESULT_OK, null)
        }
        assertEquals(file, Settings.System.getString(app.contentResolver, Settings.System.RINGTONE))
    }

    @Test
    fun withoutALocalFileTheRingtoneIsDownloadedThenSet() {
        val url = "https://example.invalid/far.mp3"
        // This ringtone has only a remote URL and no local file, so setting it needs a download
        // first.
        AppPreferences.setSelectedRingtone(Ringtone(id = 9002, fileName = "Far Bell", locationOriginal = url))
        val details = launch()
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // Saved so that connectivity can be restored after the offline attempt.
        val online = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        // With no active network, the button only shows the no-internet toast.
        connectivity.setActiveNetworkInfo(null)
        details.click(R.id.setRingtoneButton)
        assertEquals(app.getString(R.string.checkinternet), ShadowToast.getTextOfLatestToast())

        connectivity.setActiveNetworkInfo(online)
        details.click(R.id.setRingtoneButton)
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        // One request in all, which shows the offline press enqueued none.
        assertEquals(1, downloads.requestCount)
        // Robolectric numbers downloads from 0.
        val request = downloads.getRequest(0)
        // The request downloads the ringtone's original URL.
        assertEquals(url, shadowOf(request).uri.toString())
        // The loading frame is shown while the download runs.
        details.onActivity { assertEquals(View.VISIBLE, it.findViewById<View>(R.id.loadingFrame).visibility) }

        // The download completes: its file is copied to the media library and set as the ringtone.
        shadowOf(request).status = DownloadManager.STATUS_SUCCESSFUL
        // The bytes 0 to 63 are all distinct, so a partial or shifted copy fails the comparison.
        val sound = ByteArray(64) { it.toByte() }
        // The app reads the finished download through this URI for id 0.
        shadowOf(app.contentResolver).registerInputStream(
            ContentUris.withAppendedId(Uri.parse("content://downloads/all_downloads"), 0), sound.inputStream()
        )
        // Robolectric answers the first media insert with .../media/1; the copy is written there.
        val library = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1)
        // Captures whatever the app writes to the media entry at library.
        val copy = ByteArrayOutputStream()
        shadowOf(app.contentResolver).registerOutputStream(library, copy)
        // Announces completion for id 0, the id the request was given.
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L))
        // Lets the receiver's copy and the settings write finish before the checks.
        settle()
        assertTrue(sound.contentEquals(copy.toByteArray()))
        // The ringtone setting holds the media-library URI, not the download URL or a file path.
        assertEquals(library.toString(), Settings.System.getString(app.contentResolver, Settings.System.RINGTONE))
        // The loading frame is hidden once the ringtone is set.
        details.onActivity { assertEquals(View.GONE, it.findViewById<View>(R.id.loadingFrame).visibility) }
    }

    @Test
    fun timerAsksForExactAlarmsFirstWhenTheyAreNotAllowed() {
        // With exact alarms disallowed, the timer button shows a rationale snackbar instead of the
        // picker.
        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        val details = launch()
        details.click(R.id.timerButton)
        details.onActivity {
            // The snackbar is attached to the window's decor view, so it is looked up there by
            // Material's ids.
            val snackbar = it.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
            assertEquals(app.getString(R.string.permission_rationale), snackbar.text)
            // The snackbar action opens the system screen for exact alarms.
            it.window.decorView.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
            val settings = shadowOf(it).nextStartedActivityForResult
            assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, settings.intent.action)
            // Allowed before the result returns, so the activity finds the permission granted and
            // opens the picker.
            ShadowAlarmManager.setCanScheduleExactAlarms(true)
            shadowOf(it).receiveResult(settings.intent, Activity.RESULT_OK, null)
        }
        // The picker's Set button proves the picker opened after the result.
        compose.onNodeWithText(app.getString(R.string.set)).assertExists()
    }

    @Test
    fun widgetShowsTheInstructionsAndKeepsTheRingtoneForTheWidget() {
        val details = launch()
        details.click(R.id.widgetButton)
        // The widget button shows the guide dialog in Compose.
        compose.onNodeWithText(app.getString(R.string.widget_title_guide)).assertExists()
        // The file URI is saved in the default shared preferences under prefWidgetRingtone.
        assertEquals(file, PreferenceManager.getDefaultSharedPreferences(app).getString("prefWidgetRingtone", null))
    }

    @Test
    fun editOpensTheEditorOnTheRingtone() {
        val details = launch()
        details.click(R.id.editButton)
        var next: Intent? = null
        details.onActivity {
            val started = shadowOf(it).nextStartedActivityForResult
            // The edit button starts MainActivity for a result with request code 105.
            assertEquals(105, started.requestCode)
            next = started.intent
        }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        // The editor reads the selected ringtone from preferences, so it must still be this
        // ringtone with its local file.
        val selected = AppPreferences.getSelectedRingtone()!!
        assertEquals("Morning Bell", selected.fileName)
        assertEquals(file, selected.locationFileSystem)

        // Launching with the started intent must land on the editor route.
        ActivityScenario.launch<MainActivity>(next).use { main ->
            settle()
            main.onActivity { assertEquals("EDIT_RINGTONE", it.viewModel.navController?.currentDestination?.route) }
        }
    }

    @Test
    fun favouriteFlipsTheHeartAndTheDatabase() {
        val details = launch()
        // Reads, on the main thread, the resource id the heart drawable was created from.
        fun heart() = details.run {
            var res = 0
            onActivity { res = shadowOf(it.findViewById<ImageView>(R.id.favoriteIcon).drawable).createdFromResId }
            res
        }
        // The row is written on a worker thread (next to the catalogue's prefill): wait for it.
        fun stored(favourite: Boolean) = (1..50).any {
            // Polls up to 50 times, settling between reads, and becomes true as soon as the stored
            // flag equals favourite.
            settle(1)
            // Reads the row straight from the database. A missing row counts as not favourite, so
            // the false check can pass before the row exists.
            RingtonesDB.getDatabase(app)!!.openHelper.readableDatabase
                .query("SELECT isFavorite FROM ringtones WHERE id = 9001").use { it.moveToFirst() && it.getInt(0) == 1 } == favourite
        }

        // The heart starts empty for a ringtone that is not a favourite.
        assertEquals(R.drawable.ic_favorite, heart())
        details.click(R.id.favoriteButton)
        assertEquals(R.drawable.ic_favorite_red, heart())
        assertTrue(stored(true))
        details.click(R.id.favoriteButton)
        assertEquals(R.drawable.ic_favorite, heart())
        assertTrue(stored(false))
    }

    @Test
    fun aboutMenuItemOpensAboutActivity() {
        val details = launch()
        details.onActivity {
            // clickMenuItem returns true only when the options menu handled the item.
            assertTrue(shadowOf(it).clickMenuItem(R.id.actionAboutApp))
            assertEquals(AboutActivity::class.java.name, shadowOf(it).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun backShowsALoadedInterstitialAndLeavesOnceItCloses() {
        // Loaded before launch, so back has an interstitial ready to show.
        AdFetcher.loadInterstitialAd()
        val details = launch()
        details.onActivity { it.onBackPressed() }
        // Runs pending work after back; only then must the activity be finishing.
        settle()
        details.onActivity { assertTrue(it.isFinishing) }
    }

    /** A contacts provider with one contact; it keeps the values of the last update. */
    class Contacts : ContentProvider() {
        /**
         * The values of the last update; null until the first one.
         */
        var written: ContentValues? = null
        override fun onCreate() = true
        /**
         * Every query returns one row with _ID 7, whatever the URI, projection or selection.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(ContactsContract.Contacts._ID)).apply { addRow(arrayOf(7)) }
        /**
         * Keeps the values and reports one row updated, whatever the URI or selection.
         */
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?): Int {
            written = values
            return 1
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    }
}
