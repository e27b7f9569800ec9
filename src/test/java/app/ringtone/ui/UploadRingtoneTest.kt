/*
 * Drives the Upload tab of MainActivity under Robolectric and answers the audio picker it starts,
 * checking what a picked or a cancelled file leaves behind. setUp resets app state and registers
 * PickedAudioProvider under AUTHORITY. The scenario exists only after clickUpload launches the
 * activity, so every test must call clickUpload, and tearDown closes the scenario. answer routes a
 * result back to the picker request and waits. route reads the destination of the view model's
 * navigation controller.
 */
package app.ringtone.ui

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import app.utils.AppPreferences
import com.zenlenor.ringtoneapps.BaseApplication
import com.zenlenor.ringtoneapps.MainActivity
import com.zenlenor.ringtoneapps.resetAppState
import com.zenlenor.ringtoneapps.settle
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * UPLOAD_RINGTONE, reached from the Upload tab. The audio picker is answered through the
 * activity's result; PickedAudioProvider stands for the app that offers the file. On SDK 35 no
 * storage permission is asked (the SDK <= 28 branch needs an SDK Robolectric does not have here).
 */
@RunWith(RobolectricTestRunner::class)
class UploadRingtoneTest {
    /**
     * An empty rule composes nothing itself; it finds the Compose hierarchy of whatever activity
     * the scenario launches.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Assigned only in clickUpload. tearDown reads it, so a test that never calls clickUpload
     * fails there on an uninitialized lateinit.
     */
    private lateinit var scenario: ActivityScenario<MainActivity>
    /**
     * Only the path where the app is expected to write the picked file. One test checks its bytes
     * and the other checks that it was never created.
     */
    private lateinit var copy: File

    @Before
    fun setUp() {
        // Runs before the provider is registered and the activity launched, so nothing that
        // resetAppState clears can carry over from an earlier test.
        resetAppState()
        // Content URIs built with AUTHORITY resolve to PickedAudioProvider, both for the app's
        // display-name query and for its openFile call.
        Robolectric.setupContentProvider(PickedAudioProvider::class.java, AUTHORITY)
        copy = File(BaseApplication.getInstance().filesDir, "user_uploaded_file.mp3")
    }

    @After
    fun tearDown() = scenario.close()

    /** Opens the Upload tab, clicks the upload button and returns the picker's intent. */
    private fun clickUpload(): Intent {
        // Launches MainActivity directly, not through the start screen.
        scenario = ActivityScenario.launch(MainActivity::class.java)
        // Waits up to ten seconds for the tab label, since the first frames may come after launch
        // returns.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Upload").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Upload").performClick()
        compose.waitForIdle()
        // onNode needs exactly one match, so this fails if any other clickable node also fits the
        // content-description matcher.
        compose.onNode(hasContentDescription("") and hasClickAction()).performClick()
        compose.waitForIdle()
        lateinit var picker: Intent
        scenario.onActivity {
            // No permission request may come before the picker on this SDK.
            assertNull(shadowOf(it).lastRequestedPermission)
            // The intent is kept because the result must be routed back to this same request.
            picker = shadowOf(it).nextStartedActivityForResult.intent
        }
        // The picker must be a GET_CONTENT request limited to audio/mpeg.
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        assertEquals("audio/mpeg", picker.type)
        return picker
    }

    /**
     * waitForIdle lets Compose recompose after the result, and settle is then called before the
     * caller checks route or files.
     */
    private fun answer(picker: Intent, resultCode: Int, data: Intent?) {
        scenario.onActivity { shadowOf(it).receiveResult(picker, resultCode, data) }
        compose.waitForIdle()
        settle()
    }

    private fun route(): String? {
        var route: String? = null
        // route stays null if the controller or its current destination is missing.
        scenario.onActivity { route = it.viewModel.navController?.currentDestination?.route }
        return route
    }

    @Test
    fun aPickedFileIsCopiedUnderItsOwnNameAndOpensTheEditor() {
        // 4096 bytes of a repeating pattern, so a truncated or shifted copy fails the array
        // comparison.
        val audio = ByteArray(4096) { (it * 7).toByte() }
        // The provider opens files in cacheDir by the URI's last path segment, so the source is
        // written there under that exact name.
        File(BaseApplication.getInstance().cacheDir, "Evening Bells.v2.mp3").writeBytes(audio)
        // The last path segment keeps the space and the inner dot, and the provider reports it as
        // the display name.
        val picked = Uri.Builder().scheme("content").authority(AUTHORITY).appendPath("Evening Bells.v2.mp3").build()

        answer(clickUpload(), Activity.RESULT_OK, Intent().setData(picked))

        assertEquals("EDIT_RINGTONE", route())
        assertArrayEquals(audio, copy.readBytes())
        val selected = AppPreferences.getSelectedRingtone()!!
        // Only the final .mp3 is dropped from the display name: the inner .v2 stays part of the
        // name.
        assertEquals("Evening Bells.v2", selected.fileName)
        // Both locations point at the copy in filesDir, not at the provider's content URI.
        assertEquals(Uri.fromFile(copy).toString(), selected.locationFileSystem)
        assertEquals(Uri.fromFile(copy).toString(), selected.locationOriginal)
    }

    @Test
    fun cancellingThePickerChangesNothing() {
        // A cancelled result carries no data intent.
        answer(clickUpload(), Activity.RESULT_CANCELED, null)

        // The app stays on the upload screen, writes no copy and shows no toast.
        assertEquals("UPLOAD_RINGTONE", route())
        assertFalse(copy.exists())
        assertNull(ShadowToast.getLatestToast())
    }

    companion object {
        const val AUTHORITY = "test.picked.audio"
    }
}

/** Offers the files of the cache directory under their names, as a document provider does. */
class PickedAudioProvider : ContentProvider() {
    /**
     * Returning true marks the provider as ready; it keeps no state.
     */
    override fun onCreate() = true

    /**
     * Every query, whatever the projection or selection, returns one row with only DISPLAY_NAME,
     * set to the URI's last path segment.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?) =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf(uri.lastPathSegment)) }

    /**
     * Opens the cacheDir file named by the last path segment read-only. A URI without a path
     * segment throws at the not-null assertion.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(context!!.cacheDir, uri.lastPathSegment!!), ParcelFileDescriptor.MODE_READ_ONLY)

    override fun getType(uri: Uri) = "audio/mpeg"
    /**
     * Only reading is served; insert, delete and update change nothing.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}
