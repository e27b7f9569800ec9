/*
 * Hosts the ringtone app's Compose screen and carries out what the UI asks for: setting the
 * selected sound as phone ringtone, notification, alarm or contact ringtone, scheduling a timer,
 * opening the widget or editor dialogs, and toggling favorites. handleUserAction stores the chosen
 * RingtoneTarget in the shared RingtoneViewModel, and canUseRingtone checks the ringtone's stored
 * file URIs, sometimes turning aside into a storage request instead. Permission and settings round
 * trips come back through onActivityResult and onRequestPermissionsResult, which pass them to
 * helpers imported from ringtone.ui, and resumePendingAction replays whatever target is still
 * stored. The set, schedule and contact methods end in showSuccessAndReset, which clears the
 * target so a later callback finds nothing pending.
 */
package com.zenlenor.ringtoneapps

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
import android.provider.OpenableColumns
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.ringtone.Ringtone
import app.ringtone.RingtoneDao
import app.ringtone.download.DownloadViewModel
import app.ringtone.download.DownloadViewModelFactory
import app.ringtone.ui.RingtoneApp
import app.utils.AdFetcher
import app.utils.AppPreferences
import app.utils.Utils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zenlenor.mp3ringtonesfreedownload.R
import com.zenlenor.ringtoneapps.data.RingtonesDB
import com.zenlenor.ringtoneapps.data.canOpenUri
import com.zenlenor.ringtoneapps.data.hasAnyUri
import com.zenlenor.ringtoneapps.utils.MediaPlayerReceiver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ringtone.ui.onPermissionsResult
import ringtone.ui.requestAlarmWriteSettings
import ringtone.ui.requestContactIntent
import ringtone.ui.requestContactsPermission
import ringtone.ui.requestNotificationWriteSettings
import ringtone.ui.requestRingtoneWriteSettings
import ringtone.ui.requestSettingsPermission
import ringtone.ui.requestStorageForRingtone
import ringtone.ui.requestStorageForUri
import ringtone.ui.RingtoneTarget
import ringtone.ui.RingtoneViewModel
import ringtone.defaultRingtoneName
import permissions.dispatcher.PermissionRequest
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.Date

class MainActivity : ComponentActivity() {

    /**
     * Registered as a property initializer because activity result launchers must be registered
     * before the activity reaches STARTED. A cancelled pick delivers null, which onFileSelected
     * ignores.
     */
    private val filePicker =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
            onFileSelected(uri)
        }

    /**
     * Shared with RingtoneApp and with DownloadViewModel. Its target field is the one record of
     * which action is in progress across permission and settings screens.
     */
    val viewModel: RingtoneViewModel by viewModels {
        SavedStateViewModelFactory(application, this)
    }

    /**
     * Handed to RingtoneApp as its onAction callback, so the Compose tree can close the activity;
     * the back counter in AppPreferences is reset first.
     */
    private fun exitFromApp() {
        AppPreferences.resetGetBackCount()
        finish()
    }

    /**
     * Returns true only when the action may go straight on. Each false path has either shown an
     * error or started requestStorageForUri, so callers simply stop. Example: target NOTIFICATION,
     * notification URI where canOpenUri is false, ringtone URI where it is true, gives
     * requestStorageForUri(ringtone URI) and false.
     */
    private fun canUseRingtone(): Boolean {

        if (viewModel.ringtone.value == null) {
            showError(Exception("Can be used: ringtone is null"))
            return false
        }

        // Read again after the null check because value is nullable to the compiler, which is why
        // the r != null guards follow.
        val r = viewModel.ringtone.value
        // IF PERMISSION WAS REQUESTED BEFORE, CHECK THE SELECTED FILE URI FIRST
        if (viewModel.permissionRequested && r != null) {
            // Only after an earlier permission request: if canOpenUri reports true for the main
            // location, that URI goes to requestStorageForUri and the action stops here.
            val hasUri = r.canOpenUri(Uri.parse(r.locationFileSystem), this)
            if (hasUri) {
                requestStorageForUri(Uri.parse(r.locationFileSystem))
                return false
            }
        }

        // CHECK IF CACHED RINGTONE HAS ANY URI
        if (r != null && !r.hasAnyUri()) {
            // A ringtone with no stored URI at all gets a storage request with a null URI.
            requestStorageForUri(null)
            return false
        }

        // CHECK THE URI THAT BELONGS TO THE SELECTED TARGET
        val hasPermission: Boolean? = when (viewModel.target) {
            RingtoneTarget.RINGTONE, RingtoneTarget.CONTACT_RINGTONE -> {
                r?.let { it.canOpenUri(Uri.parse(it.locationFileSystemRingtone), this) }
            }

            RingtoneTarget.NOTIFICATION -> {
                r?.let { it.canOpenUri(Uri.parse(it.locationFileSystemNotification), this) }
            }

            RingtoneTarget.ALARM, RingtoneTarget.TIMER -> {
                r?.let { it.canOpenUri(Uri.parse(it.locationFileSystemAlarm), this) }
            }

            RingtoneTarget.WIDGET, RingtoneTarget.EDIT_RINGTONE -> {
                r?.let { it.canOpenUri(Uri.parse(it.locationFileSystem), this) }
            }

            RingtoneTarget.NONE, RingtoneTarget.FAVORITE -> {
                false
            }
        }

        // IF THE TARGET URI CAN NOT BE USED, CHECK EACH RINGTONE URI IN TURN
        if (hasPermission == false) {
            if (r != null && r.canOpenUri(Uri.parse(r.locationFileSystemRingtone), this)) {
                requestStorageForUri(Uri.parse(r.locationFileSystemRingtone))
                return false
            } else if (r != null && r.canOpenUri(Uri.parse(r.locationFileSystemAlarm), this)) {
                requestStorageForUri(Uri.parse(r.locationFileSystemAlarm))
                return false
            } else if (r != null && r.canOpenUri(Uri.parse(r.locationFileSystemNotification), this)) {
                requestStorageForUri(Uri.parse(r.locationFileSystemNotification))
                return false
            } else if (r != null && r.canOpenUri(Uri.parse(r.locationFileSystem), this)) {
                requestStorageForUri(Uri.parse(r.locationFileSystem))
                return false
            } else {
                requestStorageForUri(null)
                return false
            }
        }
        return true
    }

    /**
     * The display name loses everything after its last dot, so "My Song.v2.mp3" becomes "My
     * Song.v2", and a name with no dot is kept whole. A null cursor, empty cursor, missing column
     * or null name leaves the fixed default in place; the thrown cases are also sent to
     * Crashlytics.
     */
    private fun getFileNameWithoutExtension(uri: Uri): String {
        var fileName = "TopMobileRingtone"
        val cr = contentResolver
        cr.query(uri, null, null, null, null)?.use { cursor ->
            try {
                cursor.moveToFirst()
                val newFileName =
                    cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME))
                // REMOVE FILE EXTENSION
                fileName = newFileName.substringBeforeLast('.')
            } catch (ex: Exception) {
                ex.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(ex)
            } finally {
                cursor.close()
            }
        }
        return fileName
    }

    // ************************************************************************************
    // UI actions
    // ************************************************************************************

    val ringtoneDao: RingtoneDao = RingtonesDB
        .getDatabase(BaseApplication.getInstance())!!
        .ringtoneDao

    /**
     * Assigned in onCreate. Calling startDownload before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var downloadViewModel: DownloadViewModel

    /**
     * start download ringtone, check internet first when no uri is given
     */
    fun startDownload(currentRingtone: Uri?) {
        // A given URI starts the download at once. Only a null URI needs the network check, and
        // with no network just a toast is shown.
        if (currentRingtone != null) {
            downloadViewModel.startDownload(currentRingtone)
        } else if (Utils.isNetworkAvailable(this)) {
            downloadViewModel.startDownload(currentRingtone)
        } else {
            Utils.showToast(this, getString(R.string.checkinternet))
        }
    }

    /**
     * method was called when user select ringtone for editing
     */
    fun openEditor(ringtone: Ringtone) {
        // Whitespace-only strings count as blank. The ringtone is saved in AppPreferences before
        // the EDIT_RINGTONE route is opened, and nothing happens if navController is null.
        if (
            ringtone.locationFileSystem.isBlank() ||
            ringtone.locationOriginal.isBlank()
        )
            showError(Exception("locationFileSystem or locationOriginal is blank!"))
        else {
            AppPreferences.setSelectedRingtone(ringtone)
            viewModel.navController?.navigate("EDIT_RINGTONE")
        }
    }

    /**
     * Shared error path for this class: stack trace, a generic toast and a Crashlytics record. The
     * exception text never reaches the user.
     */
    fun showError(exception: Throwable) {
        exception.printStackTrace()
        Toast.makeText(this, resources.getString(R.string.error_msg), Toast.LENGTH_SHORT)
            .show()
        FirebaseCrashlytics.getInstance().recordException(exception)
    }

    // ************************************************************************************
    // UI actions with permissions
    // ************************************************************************************

    fun onAudioPermissionDenied() {
        // This and each denial and never-ask-again handler below show the same permission_denied
        // snackbar.
        Utils.showSnackBar(R.string.permission_denied, this)
    }

    fun showPermissionDenied() {
        Utils.showSnackBar(
            messageResId = R.string.permission_denied,
            activity = this
        )
    }

    fun onWriteStorageNeverAskAgain() {
        Utils.showSnackBar(R.string.permission_denied, this)
    }

    fun onWriteContactsNeverAskAgain() {
        Utils.showSnackBar(R.string.permission_denied, this)
    }

    fun onContactsPermissionDenied() {
        Utils.showSnackBar(R.string.permission_denied, this)
    }

    fun onStoragePermissionDenied() {
        Utils.showSnackBar(R.string.permission_denied, this)
    }

    fun onWriteStoragePermissionDenied() {
        Utils.showSnackBar(R.string.permission_denied, this)
    }

    fun onWriteContactsPermissionDenied() {
        Utils.showSnackBar(R.string.permission_denied, this)
    }

    /**
     * This and the three rationale handlers below call request.proceed only from inside the
     * callback given to Utils.showSnackBar, so the pending PermissionRequest is not continued
     * until that callback runs.
     */
    fun showPermissionRationale(request: PermissionRequest) {
        Utils.showSnackBar(R.string.permission_rationale, this) {
            request.proceed()
        }
    }

    fun showStoragePermissionRationale(request: PermissionRequest) {
        Utils.showSnackBar(R.string.permission_rationale, this) {
            request.proceed()
        }
    }

    fun showWriteStoragePermissionRationale(request: PermissionRequest) {
        Utils.showSnackBar(R.string.permission_rationale, this) {
            request.proceed()
        }
    }

    fun showWriteContactsPermissionRationale(request: PermissionRequest) {
        Utils.showSnackBar(R.string.permission_rationale, this) {
            request.proceed()
        }
    }

    // ************************************************************************************
    // RINGTONE PROCESSING
    // ************************************************************************************

    fun handleUserAction(userAction: RingtoneTarget) {
        // Stored before anything else so canUseRingtone, the permission helpers and a later
        // resumePendingAction all see this target, even when a storage request interrupts the
        // flow.
        viewModel.target = userAction
        when (userAction) {
            // The ringtone, contact, notification and alarm branches each start their permission
            // or settings request only after canUseRingtone returns true.
            RingtoneTarget.RINGTONE -> {
                val canUse = canUseRingtone()
                if (canUse) {
                    requestRingtoneWriteSettings()
                }
            }

            RingtoneTarget.CONTACT_RINGTONE -> {
                val canUse = canUseRingtone()
                if (canUse) {
                    requestContactsPermission()
                }
            }

            RingtoneTarget.NOTIFICATION -> {
                val canUse = canUseRingtone()
                if (canUse) {
                    requestNotificationWriteSettings()
                }
            }

            RingtoneTarget.ALARM -> {
                val canUse = canUseRingtone()
                if (canUse) {
                    requestAlarmWriteSettings()
                }
            }

            // Timer and widget skip any permission step and only open their dialog route once
            // canUseRingtone passes.
            RingtoneTarget.TIMER -> {
                val canUse = canUseRingtone()
                if (canUse)
                    viewModel.navController?.navigate("SET_TIMER_DIALOG")
            }

            RingtoneTarget.WIDGET -> {
                val canUse = canUseRingtone()
                if (canUse)
                    viewModel.navController?.navigate("WIDGET_DIALOG")
            }

            // A new Ringtone is built from the file name and the two locations, so every other
            // field takes Ringtone's defaults. The !! relies on canUseRingtone having returned
            // true, which needs ringtone.value to be non-null.
            RingtoneTarget.EDIT_RINGTONE -> {
                val canUse = canUseRingtone()
                if (canUse) {
                    val fileName = viewModel.ringtone.value?.fileName ?: defaultRingtoneName()
                    val r = viewModel.ringtone.value!!
                    val locationFileSystem = r.locationFileSystem
                    val locationOriginal = r.locationOriginal
                    openEditor(
                        Ringtone(
                            fileName = fileName,
                            locationOriginal = locationOriginal,
                            locationFileSystem = locationFileSystem
                        )
                    )
                }
            }

            // Favorite skips canUseRingtone. The DAO write runs on IO, so postValue is used
            // because setValue may not be called off the main thread. The flag is inverted (false
            // becomes true) and saved with insertAll. The target stays FAVORITE because
            // showSuccessAndReset is not called.
            RingtoneTarget.FAVORITE -> {
                lifecycleScope.launch(Dispatchers.IO) {
                    viewModel.ringtone.value?.let {
                        val new = it.copy(isFavorite = !it.isFavorite)
                        ringtoneDao.insertAll(new)
                        viewModel.mutableRingtone.postValue(new)
                    }
                }
            }

            else -> {}
        }
    }

    fun pickAudioFile() {
        // Only audio/mpeg files can be picked. The result returns through filePicker to
        // onFileSelected.
        filePicker.launch("audio/mpeg")
    }

    fun pickContact() {
        val contactIntent = Intent(Intent.ACTION_PICK)
        contactIntent.type = ContactsContract.Contacts.CONTENT_TYPE
        try {
            // Request code 103 is the one the contact branch of onActivityResult checks. A device
            // with no contacts picker throws ActivityNotFoundException, which goes to showError.
            startActivityForResult(contactIntent, 103)
        } catch (ex: ActivityNotFoundException) {
            showError(ex)
        }
    }

    /**
     * Replays the stored target without calling canUseRingtone again. It runs after the exact
     * alarm settings screen grants access. NONE and FAVORITE do nothing, and the EDIT_RINGTONE
     * branch throws if ringtone.value has become null.
     */
    fun resumePendingAction() {
        when (viewModel.target) {
            RingtoneTarget.RINGTONE -> requestRingtoneWriteSettings()
            RingtoneTarget.CONTACT_RINGTONE -> requestContactsPermission()
            RingtoneTarget.NOTIFICATION -> requestNotificationWriteSettings()
            RingtoneTarget.ALARM -> requestAlarmWriteSettings()
            RingtoneTarget.TIMER -> viewModel.navController?.navigate("SET_TIMER_DIALOG")
            RingtoneTarget.WIDGET -> viewModel.navController?.navigate("WIDGET_DIALOG")
            RingtoneTarget.EDIT_RINGTONE -> {
                val fileName = viewModel.ringtone.value?.fileName ?: defaultRingtoneName()
                val r = viewModel.ringtone.value!!
                val locationFileSystem = r.locationFileSystem
                val locationOriginal = r.locationOriginal
                openEditor(
                    Ringtone(
                        fileName = fileName,
                        locationOriginal = locationOriginal,
                        locationFileSystem = locationFileSystem
                    )
                )
            }

            else -> {}
        }
    }

    /**
     * A null alarm location makes Uri.parse throw, and setActualDefaultRingtoneUri throws
     * SecurityException without the WRITE_SETTINGS grant. Both land in showError.
     */
    fun setAsAlarmSound() {
        val context = BaseApplication.getInstance()
        try {
            val ringtoneUri = Uri.parse(viewModel.ringtone.value?.locationFileSystemAlarm)
                ?: throw Exception("ringtoneUri is null")
            RingtoneManager.setActualDefaultRingtoneUri(
                context,
                RingtoneManager.TYPE_ALARM,
                ringtoneUri
            )
            showSuccessAndReset()
        } catch (ex: Exception) {
            showError(ex)
        }
    }

    /**
     * Same flow as the alarm case, with the notification location and TYPE_NOTIFICATION.
     */
    fun setAsNotificationSound() {
        val context = BaseApplication.getInstance()
        try {
            val ringtoneUri = Uri.parse(viewModel.ringtone.value?.locationFileSystemNotification)
                ?: throw Exception("ringtoneUri is null")
            RingtoneManager.setActualDefaultRingtoneUri(
                context,
                RingtoneManager.TYPE_NOTIFICATION,
                ringtoneUri
            )
            showSuccessAndReset()
        } catch (ex: Exception) {
            showError(ex)
        }
    }

    /**
     * The null case is handled before parsing, so the error can include the raw location string.
     */
    fun setAsPhoneRingtone() {
        val ringtoneUriString = viewModel.ringtone.value?.locationFileSystemRingtone
        val ringtoneUri = ringtoneUriString?.let { Uri.parse(it) }
        if (ringtoneUri != null) {
            try {
                RingtoneManager.setActualDefaultRingtoneUri(
                    BaseApplication.getInstance(),
                    RingtoneManager.TYPE_RINGTONE,
                    ringtoneUri
                )
                showSuccessAndReset()
            } catch (ex: Exception) {
                showError(ex)
            }
        } else {
            showError(
                Exception(
                    "ringtoneUri was null, ringtone location filesystem: $ringtoneUriString"
                )
            )
        }
    }

    fun scheduleTimer(timeSec: Int) {
        // From Android 12 on, exact alarms need user consent. Without it a snackbar offers the
        // settings screen under request code 104, and the method returns without scheduling;
        // onActivityResult then resumes the timer target.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!Utils.getAlarmManager(this).canScheduleExactAlarms()) {
                Utils.showSnackBar(R.string.permission_rationale, this) {
                    val intent = Intent(
                        Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                        Uri.parse("package:$packageName")
                    )
                    startActivityForResult(intent, 104)
                }
                return
            }
        }
        val ringtoneUri = viewModel.ringtone.value?.locationFileSystemAlarm
        // timeSec 0 fires at once. Example: timeSec 90 gives now plus 90000 ms. The multiplication
        // is done in Int before widening, so values above 2147483 seconds wrap around.
        if (timeSec > -1 && ringtoneUri != null && ringtoneUri != "") {
            Log.d("appdebug", "Start timer in $timeSec sec")
            // The request code is fixed, and FLAG_UPDATE_CURRENT is used with an intent of the
            // same component and action. A new timer therefore reuses the same PendingIntent and
            // replaces any earlier pending one instead of adding a second.
            val requestCode = 200
            val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent = Intent(this, MediaPlayerReceiver::class.java)
            intent.action = "actionPlayTimer"
            intent.putExtra("extraRingtoneUri", ringtoneUri)
            val timeMillis = System.currentTimeMillis() + timeSec * 1000
            alarmManager.setExact(
                AlarmManager.RTC_WAKEUP,
                timeMillis,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    PendingIntent.getBroadcast(
                        this,
                        requestCode,
                        intent,
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    )
                else
                    PendingIntent.getBroadcast(
                        this,
                        requestCode,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
            )
            Log.d("appdebug", "Setup exact alarm on ${Date(timeMillis)}")
            showSuccessAndReset()
        } else {
            showError(Exception("location is empty or null"))
        }
    }

    /**
     * The picked contact URI is queried only to confirm it resolves to a row. CUSTOM_RINGTONE is
     * then written to that same URI. An update count of 0 is treated as failure, and every failure
     * goes to showError.
     */
    fun assignContactRingtone(contactData: Intent?) {
        val context = BaseApplication.getInstance()

        try {
            if (contactData == null) throw Exception("contactData is null")
            val data = contactData.data ?: throw Exception("contactData.data is null")
            // use works on the nullable Cursor, and the null case is rejected inside, together
            // with an empty result.
            context.contentResolver.query(data, null, null, null, null).use { c ->
                if (c == null || !c.moveToFirst())
                    throw Exception("cursor is empty")

                val ringtoneUri = Uri.parse(viewModel.ringtone.value?.locationFileSystemRingtone)
                    ?: throw Exception("ringtoneUri is null")

                val values = ContentValues()
                values.put(ContactsContract.CommonDataKinds.Phone.CUSTOM_RINGTONE, ringtoneUri.toString())
                val updated = context.contentResolver.update(
                    data,
                    values,
                    null,
                    null,
                )
                Log.d("appdebug", "$updated contacts were updated")

                if (updated > 0) {
                    showSuccessAndReset()
                } else {
                    throw Exception("Updated count <= 0")
                }
            }
        } catch (ex: Exception) {
            showError(ex)
        }
    }


    /**
     * Only the ALARM target gets its own message. The target is reset to NONE so a later replay or
     * result callback does nothing.
     */
    private fun showSuccessAndReset() {
        val message =
            if (viewModel.target == RingtoneTarget.ALARM)
                resources.getString(R.string.sound_added_to_alarm_list)
            else
                resources.getString(R.string.complete)

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

        viewModel.target = RingtoneTarget.NONE

        // show rate dialog after a short delay
        lifecycleScope.launch(Dispatchers.Main) {
            // The 2.1 s pause runs on lifecycleScope, so it is cancelled if the activity is
            // destroyed first. setRateShowed makes checkRateConditions false afterwards, so the
            // rate dialog opens at most once.
            delay(2_100)

            val b = checkRateConditions()
            if (b) {
                viewModel.navController?.navigate("RATE_DIALOG")
                AppPreferences.setRateShowed()
            }
        }
    }

    private fun onFileSelected(uri: Uri?) {

        // The pick is copied to a fixed file name in filesDir, so each new upload overwrites the
        // one before. If openInputStream returns null nothing is copied, but the existing file at
        // that path is still offered.
        if (uri != null) {
            try {
                val audioFile = File(filesDir, "user_uploaded_file.mp3")

                // copy the selected file into app storage
                val iStream: InputStream? = contentResolver.openInputStream(uri)
                if (iStream != null) {
                    iStream.use { input -> FileOutputStream(audioFile).use { input.copyTo(it) } }
                }

                // Keep the name same
                val fileName = getFileNameWithoutExtension(uri)

                // The original and the file system location get the same file URI, because the
                // copy is the only file kept.
                val fileLocation = Uri
                    .fromFile(audioFile).toString()
                requestStorageForRingtone(
                    Ringtone(
                        fileName = fileName,
                        locationOriginal = Uri.fromFile(audioFile).toString(),
                        locationFileSystem = fileLocation
                    ))
            } catch (ex: Exception) {
                showError(ex)
            }
        }
    }

    private fun checkRateConditions(): Boolean {
        // True only when the app is neither rated nor has shown the rate prompt.
        return !AppPreferences.isAppRated() && !AppPreferences.isRateShowed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every request code is passed to requestSettingsPermission before the 103 and 104
        // branches run.
        requestSettingsPermission(requestCode)
        when (requestCode) {
            103 -> {
                // A cancelled contact pick clears the target, so the contact action does not stay
                // pending.
                if (resultCode == RESULT_OK)
                    requestContactIntent(data)
                else
                    viewModel.target = RingtoneTarget.NONE
            }
            104 -> {
                // Checked again because the user can leave the settings screen without granting.
                // Below Android 12 this branch does nothing.
                if (
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                    Utils.getAlarmManager(this).canScheduleExactAlarms()
                ) {
                    resumePendingAction()
                }
            }
        }
    }

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)

        // Accessing viewModel here creates the lazy shared ViewModel. The download ViewModel has
        // to exist before setContent because RingtoneApp receives it.
        val downloadViewModelFactory = DownloadViewModelFactory(this, viewModel)
        downloadViewModel = ViewModelProvider(this, downloadViewModelFactory).get(DownloadViewModel::class.java)

        setContent {
            RingtoneApp(
                onAction = ::exitFromApp,
                sharedViewModel = viewModel,
                downloadViewModel = downloadViewModel
            )
        }

        /**
         * Load interstitial ads
         */
        AdFetcher.loadInterstitialAd()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The grant results go to the onPermissionsResult helper; the permissions array is not
        // passed on.
        onPermissionsResult(requestCode, grantResults)
    }

    companion object {
        const val MAX_RETRIES = 8
    }
}
