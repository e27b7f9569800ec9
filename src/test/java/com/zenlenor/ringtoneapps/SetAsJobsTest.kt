/*
 * Drives each options-screen action end to end through OptionsDriver. setUp clears the app's
 * static state and then builds a new driver, which registers a FakeStoreProvider as the media
 * store before any activity starts. Each test follows the same order: openOptions, a tap on an
 * action, completeDownload, then an answer to whatever system screen the action opened
 * (write-settings, a permission request, the contact picker or the exact-alarm screen). The checks
 * then read system defaults, toasts, stored columns and the download request count. A request
 * count still at 1 after a later set shows that the local copy was reused.
 */
package com.zenlenor.ringtoneapps

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.DownloadManager
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.ContactsContract
import android.provider.Settings
import android.view.View
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.media3.exoplayer.ExoPlayer
import app.ringtone.download.PlayerHolder
import com.zenlenor.ringtoneapps.utils.MediaPlayerReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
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
 * The options screen's set-as jobs (issue 7), each started as a user starts it: MainActivity, a tap
 * on a catalogue row, a tap on an options button, then the system's parts (download, settings
 * screen, permission dialogs, contact picker, alarm) answered through Robolectric's shadows.
 */
@RunWith(RobolectricTestRunner::class)
class SetAsJobsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var app: OptionsDriver
    /**
     * Matches nodes whose progress info is indeterminate, that is the overlay's spinner; the count
     * of such nodes shows whether the overlay is up.
     */
    private val loading = SemanticsMatcher.expectValue(SemanticsProperties.ProgressBarRangeInfo, ProgressBarRangeInfo.Indeterminate)

    /**
     * Grants only on the application's shadow; the activity's own callback still needs the result
     * that answerPermission delivers.
     */
    private fun grant(vararg permissions: String) = shadowOf(app.context).grantPermissions(*permissions)

    @Before
    fun setUp() {
        // Closes the database singleton and clears preferences left by an earlier test before any
        // activity is launched.
        resetAppState()
        // The driver's constructor registers the fake media store and the failing empty-uri
        // stream, so it must exist before openOptions.
        app = OptionsDriver(compose)
    }

    @Test
    fun setAsRingtoneDownloadsCopiesToTheMediaStoreAndSetsThePhoneRingtone() {
        // With writing settings refused, the set is held once the download ends and the app opens
        // the system write-settings screen; returnFromWriteSettings(allowed = true) lets the held
        // set resume.
        app.allowWriteSettings(false)
        app.openOptions()
        app.tap("Set as ringtone")
        // The options screen is covered by its progress overlay while the download runs.
        compose.onAllNodes(loading).assertCountEquals(1)
        app.completeDownload()
        // The overlay is lifted once the copy's location is stored.
        compose.onAllNodes(loading).assertCountEquals(0)
        app.returnFromWriteSettings(allowed = true)

        app.assertMediaCopy(app.default(RingtoneManager.TYPE_RINGTONE))
        // Only the ringtone type is set; the alarm default stays unset.
        assertNull(app.default(RingtoneManager.TYPE_ALARM))
        assertTrue(ShadowToast.showedToast("Done! The ringtone was set."))
        // Clearing the default and tapping again must reach the same media copy while the request
        // count stays at 1.
        app.setAgainFromTheLocalCopy("Set as ringtone", RingtoneManager.TYPE_RINGTONE)
    }

    @Test
    fun setAsAlarmAfterRingtoneCopiesTheLocalCopyAndSetsTheAlarmSound() {
        // Allowed here, so the ringtone set finishes inside completeDownload without any settings
        // screen.
        app.allowWriteSettings(true)
        app.openOptions()
        app.tap("Set as ringtone")
        app.completeDownload()
        val ringtone = app.default(RingtoneManager.TYPE_RINGTONE)
        // The alarm copy is made from the ringtone's copy, with no second download.
        app.allowWriteSettings(false)
        app.tap("Set as alarm")
        // No download runs for the alarm, so settling gives the copy time to be made from the
        // local file and the settings screen time to open.
        settle()
        app.returnFromWriteSettings(allowed = true)

        val alarm = app.default(RingtoneManager.TYPE_ALARM)
        app.assertMediaCopy(alarm)
        // The alarm gets its own media-store row, and the ringtone default keeps the row it had
        // before.
        assertNotEquals(ringtone, alarm)
        assertEquals(ringtone, app.default(RingtoneManager.TYPE_RINGTONE))
        assertEquals(1, app.downloads.requestCount)
        assertTrue(ShadowToast.showedToast("Sound added to the alarm list"))
        // The alarm copy's uri is recorded in the alarm column of the catalogue row.
        assertEquals(alarm.toString(), app.storedColumn("locationFileSystemAlarm"))
        app.setAgainFromTheLocalCopy("Set as alarm", RingtoneManager.TYPE_ALARM)
    }

    @Test
    fun setAsNotificationResumesOnlyWhenWritingSettingsIsAllowedOnReturn() {
        app.allowWriteSettings(false)
        app.openOptions()
        app.tap("Set as notification")
        app.completeDownload()
        app.returnFromWriteSettings(allowed = false)
        // Returning without permission drops the held set, so the notification default stays
        // unset.
        assertNull(app.default(RingtoneManager.TYPE_NOTIFICATION))

        // A second try uses the local copy (no new download) and goes through the settings screen again.
        app.tap("Set as notification")
        app.returnFromWriteSettings(allowed = true)

        assertEquals(1, app.downloads.requestCount)
        app.assertMediaCopy(app.default(RingtoneManager.TYPE_NOTIFICATION))
        assertTrue(ShadowToast.showedToast("Done! The ringtone was set."))
    }

    @Test
    fun setAsContactRingtoneAsksForContactsPicksOneAndWritesItsCustomRingtone() {
        val contacts = Robolectric.setupContentProvider(FakeStoreProvider::class.java, ContactsContract.AUTHORITY)
        val ann = contacts.insert(ContactsContract.Contacts.CONTENT_URI, ContentValues().apply {
            put(ContactsContract.Contacts.DISPLAY_NAME, "Ann")
        })
        app.openOptions()
        app.tap("Set as contact ringtone")
        app.completeDownload()

        // The user allows reading contacts, picks Ann, then allows writing contacts.
        answerPermission(Manifest.permission.READ_CONTACTS)
        // Once reading contacts is allowed, the app starts a picker for a result.
        val picker = shadowOf(app.activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, picker.action)
        // The picked uri is the fake provider's row key, so the app's later update lands on Ann's
        // row.
        shadowOf(app.activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(ann))
        answerPermission(Manifest.permission.WRITE_CONTACTS)

        // The contact's custom ringtone column holds the string form of the media-store copy's
        // uri.
        val written = contacts.rows[ann]!!.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE)
        app.assertMediaCopy(Uri.parse(written))
        assertTrue(ShadowToast.showedToast("Done! The ringtone was set."))
    }

    /**
     * Checks that the last request asked for exactly this one permission, grants it, then
     * dispatches a result whose names and results arrays line up index by index.
     */
    private fun answerPermission(permission: String) {
        val request = shadowOf(app.activity).lastRequestedPermission
        assertEquals(listOf(permission), request.requestedPermissions.toList())
        grant(permission)
        // Delivered the way the system delivers it, which also ends the activity's pending request.
        val result = Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(PackageManager.PERMISSION_GRANTED))
        shadowOf(app.activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, result)
        compose.waitForIdle()
    }

    @Test
    fun timerSetWithoutScrollingSchedulesAnExactAlarmIn15SecondsThatPlaysTheCopy() {
        // Exact alarms are allowed, so Set schedules the alarm directly.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        app.openOptions()
        app.tap("Set timer")
        app.completeDownload()
        app.tap("Set")
        // Text matching is exact, so "Set timer" is not counted; no "Set" node left means the
        // timer dialog has closed.
        compose.onAllNodesWithText("Set").assertCountEquals(0)

        val alarms = shadowOf(app.context.getSystemService(AlarmManager::class.java))
        val alarm = alarms.scheduledAlarms.single()
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType())
        // The trigger time must be 15 s ahead within 1 s, that is anywhere from 14 000 to 16 000
        // ms after now.
        assertEquals(15_000.0, (alarm.triggerAtMs - System.currentTimeMillis()).toDouble(), 1_000.0)
        assertTrue(ShadowToast.showedToast("Done! The ringtone was set."))

        // Firing the alarm sends its broadcast on to MediaPlayerReceiver.
        alarms.fireAlarm(alarm)
        settle()
        // Reflection reads the receiver's static player holder and then that holder's ExoPlayer,
        // to see which item is queued.
        val holder = MediaPlayerReceiver::class.java.getDeclaredField("player").apply { isAccessible = true }.get(null) as PlayerHolder
        val player = PlayerHolder::class.java.getDeclaredField("player").apply { isAccessible = true }.get(holder) as ExoPlayer
        try {
            val copy = player.currentMediaItem!!.localConfiguration!!.uri
            app.assertMediaCopy(copy)
            assertEquals(app.storedColumn("locationFileSystemAlarm"), copy.toString())
            assertTrue(player.playWhenReady)
        } finally {
            // Releasing in finally frees the process-wide player even when an assertion fails.
            holder.release(true)
        }
    }

    @Test
    fun favoriteFlipsTheFlagInTheDatabase() {
        app.openOptions()
        // Two taps: the first stores true, the second stores false again.
        for (flag in listOf(true, false)) {
            app.tap("Favorite")
            // The stored row flips, and so does the screen's ringtone (its heart icon).
            compose.waitUntil(5_000) {
                // Settling between checks lets the database write and the flow back to the view
                // model run; the flag is stored as the integer 1 or 0.
                settle(1)
                app.storedColumn("isFavorite") == (if (flag) "1" else "0") &&
                    app.activity.viewModel.ringtone.value!!.isFavorite == flag
            }
        }
    }

    @Test
    fun timerWithoutExactAlarmPermissionAsksForItAndResumesWhenAllowed() {
        // Refused, Set schedules nothing and shows a snackbar instead.
        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        app.openOptions()
        app.tap("Set timer")
        app.completeDownload()
        app.tap("Set")
        val alarms = shadowOf(app.context.getSystemService(AlarmManager::class.java))
        assertTrue(alarms.scheduledAlarms.isEmpty())

        // The snackbar's OK opens the system's exact-alarm screen; back from it, allowed, the dialog returns.
        app.activity.findViewById<View>(com.google.android.material.R.id.snackbar_action)!!.performClick()
        val screen = shadowOf(app.activity).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, screen.action)
        // Allowed before the result comes back, so the activity's result handler finds the
        // permission and shows the dialog again.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        shadowOf(app.activity).receiveResult(screen, Activity.RESULT_CANCELED, null)
        compose.waitForIdle()
        app.tap("Set")
        assertEquals(1, alarms.scheduledAlarms.size)
    }

    @Test
    fun downloadProblemsShowTheirMessageLiftTheOverlayAndSetNothing() {
        val connectivity = app.context.getSystemService(ConnectivityManager::class.java)!!
        val network = shadowOf(connectivity)
        // Kept so that the network can be restored after the offline part.
        val connected = connectivity.activeNetworkInfo
        network.setActiveNetworkInfo(null)
        app.openOptions()
        app.tap("Set as ringtone")
        assertTrue(ShadowToast.showedToast("Please check your internet connection"))
        // Offline, no request is enqueued at all.
        assertEquals(0, app.downloads.requestCount)

        // Back online, the download starts but fails.
        network.setActiveNetworkInfo(connected)
        app.allowWriteSettings(true)
        app.tap("Set as ringtone")
        compose.onAllNodes(loading).assertCountEquals(1)
        // A failed status skips completeDownload's wait for a stored location.
        app.completeDownload(DownloadManager.STATUS_FAILED)
        compose.onAllNodes(loading).assertCountEquals(0)
        // A failed download leaves the ringtone default unset.
        assertNull(app.default(RingtoneManager.TYPE_RINGTONE))
    }
}
