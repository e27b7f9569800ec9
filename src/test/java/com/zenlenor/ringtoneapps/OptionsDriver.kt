package com.zenlenor.ringtoneapps

import android.app.Activity
import android.app.AppOpsManager
import android.app.DownloadManager
import android.content.ContentUris
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Looper
import android.os.Process
import android.provider.MediaStore
import android.provider.Settings
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.zenlenor.ringtoneapps.data.RingtonesDB
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileNotFoundException
import java.time.Duration

/** The options screen of the first catalogue row, reached as a user reaches it. */
internal const val ROW = "A Romantic Tune for True Lovers"
internal val TONE = "ID3 a short test tone".toByteArray()

/**
 * Drives MainActivity the way a user does: a tap on a catalogue row, then on an options button. The
 * system DownloadManager is Robolectric's shadow; [completeDownload] finishes the download with
 * the test's bytes and sends the completion broadcast, and the app's receiver and media-store copy
 * run from there into a [FakeStoreProvider].
 */
internal class OptionsDriver(private val compose: ComposeTestRule) {
    val context: BaseApplication = ApplicationProvider.getApplicationContext()
    lateinit var activity: MainActivity
    val downloads get() = shadowOf(context.getSystemService(DownloadManager::class.java))

    init {
        Robolectric.setupContentProvider(FakeStoreProvider::class.java, MediaStore.AUTHORITY)
        // An unset location ("") does not open on a device; Robolectric would hand out a stream.
        shadowOf(context.contentResolver).registerInputStreamSupplier(Uri.EMPTY) { throw FileNotFoundException() }
    }

    fun openOptions() {
        ActivityScenario.launch(MainActivity::class.java).onActivity { activity = it }
        compose.waitUntil(10_000) { compose.onAllNodesWithText(ROW).fetchSemanticsNodes().isNotEmpty() }
        tap(ROW)
    }

    fun tap(label: String) {
        compose.onNodeWithText(label).performClick()
        compose.waitForIdle()
    }

    /** Ends the enqueued download with [status]; the downloaded file holds [TONE]. */
    fun completeDownload(status: Int = DownloadManager.STATUS_SUCCESSFUL) {
        val id = activity.viewModel.ringtone.value!!.downloadId
        shadowOf(downloads.getRequest(id)).setStatus(status)
        val file = File(context.cacheDir, "downloaded.mp3").apply { writeBytes(TONE) }
        val fileUri = ContentUris.withAppendedId(Uri.parse("content://downloads/all_downloads"), id)
        shadowOf(context.contentResolver).registerInputStreamSupplier(fileUri) { file.inputStream() }
        context.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        settle()
        // The copy's location is stored, then the pending action resumes on the main thread.
        if (status == DownloadManager.STATUS_SUCCESSFUL) compose.waitUntil(5_000) {
            settle(1)
            storedColumn("locationFileSystemRingtone || locationFileSystemNotification || locationFileSystemAlarm") != ""
        }
        settle(2)
        compose.waitForIdle()
    }

    /** Lets the delayed work after a success (the rate dialog) run. */
    fun waitPastRateDelay() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2_500))
        compose.waitForIdle()
    }

    /** Whether the app may write system settings: Settings.System.canWrite reads this app-op. */
    fun allowWriteSettings(allowed: Boolean) =
        shadowOf(context.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), context.packageName,
            if (allowed) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED,
        )

    /** The settings screen the app opened for writing settings: the user leaves it, [allowed] or not. */
    fun returnFromWriteSettings(allowed: Boolean) {
        val settings = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.action)
        assertEquals("package:" + context.packageName, settings.dataString)
        allowWriteSettings(allowed)
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null)
    }

    fun default(type: Int): Uri? = RingtoneManager.getActualDefaultRingtoneUri(context, type)

    /** Taps [label] again once the default is cleared: the local copy serves, with no new download. */
    fun setAgainFromTheLocalCopy(label: String, type: Int) {
        RingtoneManager.setActualDefaultRingtoneUri(context, type, null)
        tap(label)
        assertEquals(1, downloads.requestCount)
        assertMediaCopy(default(type))
    }

    /** The uri is a media-store row holding the downloaded bytes. */
    fun assertMediaCopy(uri: Uri?) {
        assertEquals(MediaStore.AUTHORITY, uri!!.authority)
        assertArrayEquals(TONE, context.contentResolver.openInputStream(uri)!!.use { it.readBytes() })
    }

    fun storedColumn(column: String): String =
        RingtonesDB.getDatabase(context)!!.openHelper.readableDatabase
            .query("SELECT $column FROM ringtones WHERE fileName = ?", arrayOf(ROW))
            .use { it.moveToFirst(); it.getString(0) }
}
