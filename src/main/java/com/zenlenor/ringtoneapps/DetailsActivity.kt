/*
 * Shows one selected ringtone and lets the user apply it as the phone ringtone, a contact's
 * ringtone, the notification or alarm sound, a one-shot timer or a widget sound, open it in the
 * editor, or mark it as a favorite. Each button first calls canUseRingtone, which records the
 * chosen RingtoneTarget in RingtoneViewModel and checks that a usable local copy exists. If no
 * copy exists, it starts a copy or download through DownloadViewModel and returns false. When the
 * file is ready, applySelectedType dispatches on the stored target, so that target is the state
 * every step shares, and the action paths reset it to NONE. Permission-guarded steps go through
 * PermissionsDispatcher's generated WithPermissionCheck calls, and replies from system screens
 * come back through onActivityResult by request code.
 */
package com.zenlenor.ringtoneapps

import android.Manifest
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import app.ringtone.Ringtone
import app.ringtone.RingtoneDao
import app.ringtone.download.DownloadViewModel
import app.ringtone.download.DownloadViewModelFactory
import app.ringtone.download.LoadState
import app.ringtone.ui.BannerView
import app.ringtone.ui.SetTimerDialog
import app.ringtone.ui.WidgetDialog
import app.ui.theme.MainAppTheme
import app.utils.AdFetcher
import app.utils.AppPreferences
import app.utils.Utils
import com.google.android.material.snackbar.Snackbar
import com.zenlenor.mp3ringtonesfreedownload.R
import com.zenlenor.ringtoneapps.data.RingtonesDB
import com.zenlenor.ringtoneapps.data.canOpenUri
import com.zenlenor.ringtoneapps.data.hasAnyUri
import com.zenlenor.ringtoneapps.utils.MediaPlayerReceiver
import java.util.Date
import kotlinx.coroutines.runBlocking
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions
import ringtone.ui.RingtoneTarget
import ringtone.ui.RingtoneViewModel

/**
 * PermissionsDispatcher's processor builds the WithPermissionCheck functions from this annotation,
 * along with the result handlers that onRequestPermissionsResult and onActivityResult forward to.
 */
@RuntimePermissions
class DetailsActivity : AppCompatActivity() {

    /**
     * Read from AppPreferences in onCreate and read again after a successful edit. While it is
     * null, canUseRingtone reports an error and most actions show the generic error toast.
     */
    private var ringtone: Ringtone? = null

    /**
     * Holds target and permissionRequested. Because it comes from viewModels(), both values
     * outlive a configuration change of this activity.
     */
    private val viewModel: RingtoneViewModel by viewModels()

    // The download and copy of the ringtone, which report their state to onLoadStateChanged.
    private val downloadViewModel: DownloadViewModel by viewModels { DownloadViewModelFactory(this, viewModel) }

    /**
     * When this is true, the next onResume re-runs the selected action if the app may now write
     * system settings, and then clears the flag so it runs at most once.
     */
    private var checkWriteSettings = false

    /**
     * Returns true only when the file for the requested target can already be opened, so the
     * caller may act at once. Otherwise it sets off a copy or download and returns false, and the
     * action resumes later through applySelectedType. The target is stored first because that
     * later resume reads it.
     */
    private fun canUseRingtone(ringtoneType: RingtoneTarget): Boolean {
        val ringtoneCoverResult = ringtone
        // With no ringtone there is nothing to copy. The error is shown, logged and reported, and
        // the target is left unchanged.
        if (ringtoneCoverResult == null) {
            Utils.showToast(this, getString(R.string.error_msg))
            android.util.Log.e("appdebug", "canBeUsed: ringtone is null")
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance()
                .recordException(Exception("Can be used: ringtone is null"))
            return false
        }

        viewModel.target = ringtoneType

        // After a successful edit, permissionRequested is true and the edited full file takes
        // priority. Its URI is sent through the copy step even when the per-target file also
        // exists.
        if (viewModel.permissionRequested) {
            val isFileExists = ringtoneCoverResult.canOpenUri(android.net.Uri.parse(ringtoneCoverResult.locationFileSystem), this)
            if (isFileExists) {
                setRingtoneUriWithPermissionCheck(android.net.Uri.parse(ringtoneCoverResult.locationFileSystem))
                return false
            }
        }

        //check main ringtone
        val isRingtoneExists = ringtoneCoverResult.hasAnyUri()
        // No stored location at all means the file has to come from the network, which the null
        // URI in setRingtoneUri selects.
        if (!isRingtoneExists) {
            setRingtoneUriWithPermissionCheck(null)
            return false
        }

        //check other ringtone
        val isOtherRingtoneIsExists = when (ringtoneType) {
            RingtoneTarget.RINGTONE, RingtoneTarget.CONTACT_RINGTONE -> ringtoneCoverResult.canOpenUri(android.net.Uri.parse(ringtoneCoverResult.locationFileSystemRingtone), this)
            RingtoneTarget.TIMER, RingtoneTarget.ALARM -> ringtoneCoverResult.canOpenUri(android.net.Uri.parse(ringtoneCoverResult.locationFileSystemAlarm), this)
            RingtoneTarget.NOTIFICATION -> ringtoneCoverResult.canOpenUri(android.net.Uri.parse(ringtoneCoverResult.locationFileSystemNotification), this)
            RingtoneTarget.EDIT_RINGTONE, RingtoneTarget.WIDGET -> ringtoneCoverResult.canOpenUri(android.net.Uri.parse(ringtoneCoverResult.locationFileSystem), this)
            // NONE and FAVORITE never count as present, so they always fall through to the fallback checks.
            RingtoneTarget.NONE, RingtoneTarget.FAVORITE -> false
        }

        if (isOtherRingtoneIsExists) {
            return true
        }

        // From here on, the first copy that opens becomes the source for a new copy. For example,
        // NOTIFICATION with no openable notification file but an openable ringtone file copies
        // from the ringtone file, then resumes as the notification action.
        val isRingtoneFileExists = ringtoneCoverResult.canOpenUri(android.net.Uri.parse(ringtoneCoverResult.locationFileSystemRingtone), this)
        if (isRingtoneFileExists) {
            setRingtoneUriWithPermissionCheck(android.net.Uri.parse(ringtoneCoverResult.locationFileSystemRingtone))
            return false
        }

        val isAlarmExists = ringtoneCoverResult.canOpenUri(android.net.Uri.parse(ringtoneCoverResult.locationFileSystemAlarm), this)
        if (isAlarmExists) {
            setRingtoneUriWithPermissionCheck(android.net.Uri.parse(ringtoneCoverResult.locationFileSystemAlarm))
            return false
        }

        val isNotificationExists = ringtoneCoverResult.canOpenUri(android.net.Uri.parse(ringtoneCoverResult.locationFileSystemNotification), this)
        if (isNotificationExists) {
            setRingtoneUriWithPermissionCheck(android.net.Uri.parse(ringtoneCoverResult.locationFileSystemNotification))
            return false
        }

        // No local copy could be opened, so the file is downloaded again.
        setRingtoneUriWithPermissionCheck(null)
        return false
    }

    /**
     * Missing fields fall back to a default name and empty locations. The ringtone is stored in
     * preferences because handleEditResult reads the edited result back from there.
     */
    private fun openRingtoneEditor() {
        val cover = Ringtone(
            fileName = ringtone?.fileName ?: "MP3 Ringtones",
            locationOriginal = ringtone?.locationOriginal ?: "",
            locationFileSystem = ringtone?.locationFileSystem ?: ""
        )
        AppPreferences.setSelectedRingtone(cover)
        // The editor is MainActivity's EDIT_RINGTONE route: MainActivity is started, and its
        // openEditor is called on this ringtone once its screens are laid out.
        application.registerActivityLifecycleCallbacks(EditorOpener(cover))
        // Request code 105 routes the editor's result to handleEditResult.
        startActivityForResult(
            Intent(this, MainActivity::class.java),
            105
        )
    }

    /**
     * Opens the editor in the next MainActivity that resumes. The post runs after that activity's
     * first layout pass, which composes its navigation graph. Used once, then unregistered.
     */
    private class EditorOpener(private val cover: Ringtone) : android.app.Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: android.app.Activity) {
            if (activity is MainActivity) {
                activity.application.unregisterActivityLifecycleCallbacks(this)
                activity.window.decorView.post { activity.openEditor(cover) }
            }
        }

        override fun onActivityCreated(activity: android.app.Activity, savedInstanceState: android.os.Bundle?) {}
        override fun onActivityStarted(activity: android.app.Activity) {}
        override fun onActivityPaused(activity: android.app.Activity) {}
        override fun onActivityStopped(activity: android.app.Activity) {}
        override fun onActivitySaveInstanceState(activity: android.app.Activity, outState: android.os.Bundle) {}
        override fun onActivityDestroyed(activity: android.app.Activity) {}
    }

    /**
     * Runs the action for the stored target. It is called from a SUCCESS load state, right after a
     * local copy, from onResume after the write-settings check, and after the exact-alarm screen
     * returns. NONE and FAVORITE do nothing.
     */
    private fun applySelectedType() {
        when (viewModel.target) {
            RingtoneTarget.RINGTONE -> setAsDefaultRingtoneWithPermissionCheck()
            RingtoneTarget.CONTACT_RINGTONE -> pickContactWithPermissionCheck()
            RingtoneTarget.TIMER -> setupTimer()
            RingtoneTarget.ALARM -> setAsDefaultAlarmWithPermissionCheck()
            RingtoneTarget.NOTIFICATION -> setAsDefaultNotificationWithPermissionCheck()
            RingtoneTarget.EDIT_RINGTONE -> openRingtoneEditor()
            RingtoneTarget.WIDGET -> showWidgetDialog()
            else -> Unit
        }
    }

    /**
     * The widget sound comes from the ringtone copy and is saved to preferences before the dialog
     * appears. The target is cleared on both the success and the error paths.
     */
    private fun showWidgetDialog() {
        val path = ringtone?.locationFileSystemRingtone
        if (path != null) {
            android.net.Uri.parse(path).let { uri ->
                AppPreferences.setWidgetRingtone(uri, this)
                val dialog = AppCompatDialog(this)
                dialog.setContentView(ComposeView(this).apply {
                    setContent { MainAppTheme { WidgetDialog(onDismissRequest = dialog::dismiss) } }
                })
                dialog.setOnDismissListener(DismissListener())
                dialog.show()
            }
        } else {
            showErrorMessage(
                "ringtone.locationFileSystemRingtone is null"
            )
        }
        viewModel.target = RingtoneTarget.NONE
    }

    private inner class DismissListener : android.content.DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: android.content.DialogInterface?) {
        }
    }

    private fun showErrorMessage(message: String) = showCrashError(Exception(message), this)

    // PermissionsDispatcher's processor cannot guard a method with parameters in this build (the
    // KotlinPoet on the processor path rejects its request classes), so the argument waits here
    // and a method without parameters is guarded.
    private var pendingRingtoneUri: android.net.Uri? = null
    private var pendingContactData: Intent? = null

    private fun setRingtoneUriWithPermissionCheck(uri: android.net.Uri?) {
        pendingRingtoneUri = uri
        setPendingRingtoneUriWithPermissionCheck()
    }

    /**
     * The storage permission is only requested up to API 28. On newer systems the dispatcher runs
     * the method without asking.
     */
    @NeedsPermission(value = [Manifest.permission.WRITE_EXTERNAL_STORAGE], maxSdkVersion = 28)
    fun setPendingRingtoneUri() = setRingtoneUri(pendingRingtoneUri)

    private fun onContactPickedWithPermissionCheck(contactData: Intent?) {
        pendingContactData = contactData
        onPendingContactPickedWithPermissionCheck()
    }

    @NeedsPermission(Manifest.permission.WRITE_CONTACTS)
    fun onPendingContactPicked() = onContactPicked(pendingContactData)

    /**
     * A known URI is copied right away. With no URI, the file is downloaded and the result arrives
     * through the listener that onCreate registers, so the action resumes in onLoadStateChanged.
     * With no network only a toast appears, and the target stays set.
     */
    fun setRingtoneUri(uri: android.net.Uri?) {
        ringtone?.let {
            if (uri != null) {
                downloadViewModel.startDownload(uri)
                // The copy is done on return and reports no state; a failed copy has reset the
                // target, so nothing resumes then.
                applySelectedType()
            } else {
                if (Utils.isNetworkAvailable(this)) {
                    downloadViewModel.startDownload(null)
                } else {
                    Utils.showToast(this, getString(R.string.checkinternet))
                }
            }
        } ?: showErrorMessage("Ringtone is null")
    }

    /**
     * Opens the system contact picker. The picked contact returns with request code 103. If no app
     * can handle the pick, onError reports it and clears the target.
     */
    @NeedsPermission(Manifest.permission.READ_CONTACTS)
    fun pickContact() {
        val pickContactIntent = Intent(
            Intent.ACTION_PICK
        )
        pickContactIntent.type = android.provider.ContactsContract.Contacts.CONTENT_TYPE
        try {
            startActivityForResult(pickContactIntent, 103)
        } catch (e: android.content.ActivityNotFoundException) {
            onError(e)
        }
    }

    /**
     * RingtoneManager.setActualDefaultRingtoneUri writes to system settings, which is why
     * WRITE_SETTINGS guards this method. Success reaches onActionComplete through onResult, and
     * failure reaches onError. Both clear the target.
     */
    @NeedsPermission(Manifest.permission.WRITE_SETTINGS)
    fun setAsDefaultAlarm() {
        try {
            val alarmUri =
                android.net.Uri.parse(ringtone?.locationFileSystemAlarm) ?: throw Exception("ringtoneUri is null")
            android.media.RingtoneManager.setActualDefaultRingtoneUri(
                this,
                android.media.RingtoneManager.TYPE_ALARM,
                alarmUri
            )
            onResult(ringtone)
        } catch (e: Exception) {
            onError(e)
        }
    }

    /**
     * Follows the same flow as setAsDefaultAlarm, but reads the notification copy and sets the
     * TYPE_NOTIFICATION default.
     */
    @NeedsPermission(Manifest.permission.WRITE_SETTINGS)
    fun setAsDefaultNotification() {
        try {
            val notificationUri =
                android.net.Uri.parse(ringtone?.locationFileSystemNotification) ?: throw Exception("ringtoneUri is null")
            android.media.RingtoneManager.setActualDefaultRingtoneUri(
                this,
                android.media.RingtoneManager.TYPE_NOTIFICATION,
                notificationUri
            )
            onResult(ringtone)
        } catch (e: Exception) {
            onError(e)
        }
    }

    /**
     * Uses the ringtone copy for the TYPE_RINGTONE default.
     */
    @NeedsPermission(Manifest.permission.WRITE_SETTINGS)
    fun setAsDefaultRingtone() {
        val ringtonePath = ringtone?.locationFileSystemRingtone
        val ringtoneUri = ringtonePath?.let { android.net.Uri.parse(it) }
        if (ringtoneUri != null) {
            try {
                android.media.RingtoneManager.setActualDefaultRingtoneUri(
                    this,
                    android.media.RingtoneManager.TYPE_RINGTONE,
                    ringtoneUri
                )
                onResult(ringtone)
            } catch (ex: Exception) {
                onError(ex)
            }
        } else {
            showErrorMessage(
                "ringtoneUri was null, ringtone location filesystem: $ringtonePath"
            )
        }
        // onResult posts through runOnUiThread, which runs at once on the main thread, so the
        // success message has already read the target. This reset also covers the error-message
        // branch, which does not clear it.
        viewModel.target = RingtoneTarget.NONE
    }

    /**
     * The contact is queried only to check that it still exists, and the cursor is closed before
     * the write. The write stores the ringtone copy's URI string in the contact's CUSTOM_RINGTONE
     * column. Zero updated rows counts as a failure.
     */
    fun onContactPicked(contactData: Intent?) {
        try {
            if (contactData != null) {
                val contactUri = contactData.data ?: throw Exception("contactData.data is null")
                val cursor = contentResolver.query(contactUri, null, null, null, null)
                if (cursor != null && cursor.moveToFirst()) {
                    cursor.close()
                    val ringtoneUri =
                        android.net.Uri.parse(ringtone?.locationFileSystemRingtone) ?: throw Exception("ringtoneUri is null")
                    val values = android.content.ContentValues()
                    values.put(
                        android.provider.ContactsContract.Contacts.CUSTOM_RINGTONE,
                        ringtoneUri.toString()
                    )
                    val rowsUpdated = contentResolver.update(contactUri, values, null, null)
                    Log.d("appdebug", "$rowsUpdated contacts were updated")
                    if (rowsUpdated > 0) {
                        onResult(ringtone)
                    } else {
                        throw Exception("Updated count <= 0")
                    }
                } else {
                    cursor?.close()
                    throw Exception("cursor is empty")
                }
            } else {
                throw Exception("contactData is null")
            }
        } catch (ex: Exception) {
            onError(ex)
        }
        // The target is cleared whether the update succeeded or failed.
        viewModel.target = RingtoneTarget.NONE
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: android.content.Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        // Lets the generated dispatcher finish a WRITE_SETTINGS request, which goes through a
        // system settings screen rather than the usual permission dialog.
        onActivityResult(requestCode)

        when (requestCode) {
            // Returning from the exact-alarm settings screen retries the action only on Android 12
            // and above, and only if exact alarms are now allowed. The target is still TIMER
            // because setupTimer does not clear it on that path.
            104 -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                    Utils.getAlarmManager(this).canScheduleExactAlarms()
                ) {
                    applySelectedType()
                }
            }

            103 -> {
                // contact picker result
                if (resultCode == RESULT_OK) {
                    // A cancelled contact pick clears the target so no later load resumes it.
                    onContactPickedWithPermissionCheck(data)
                } else {
                    viewModel.target = RingtoneTarget.NONE
                }
            }

            105 -> {
                if (resultCode == RESULT_OK) {
                    handleEditResult(true)
                }
                if (resultCode == RESULT_CANCELED) {
                    // A cancelled editor is not an edit. Any other result code leaves the screen
                    // unchanged.
                    handleEditResult(false)
                }
            }
        }
    }

    /**
     * After an edit, the favorite and widget buttons are hidden and the ringtone and title are
     * reloaded from preferences. permissionRequested makes the next canUseRingtone call prefer the
     * edited full file. A cancel restores the buttons and clears both flags.
     */
    private fun handleEditResult(isEdited: Boolean) {
        if (isEdited) {
            Log.d("appdebug", "onActivityResult: RINGTONE EDITED SUCCESSFULLY")
            findViewById<LinearLayout>(R.id.favoriteButton).visibility = View.GONE
            findViewById<LinearLayout>(R.id.widgetButton).visibility = View.GONE

            viewModel.permissionRequested = true
            ringtone = AppPreferences.getSelectedRingtone()
            val text = findViewById<TextView>(R.id.titleText)
            text.text = ringtone?.fileName
        } else {
            Log.d("appdebug", "onActivityResult: User cancel Editing")
            findViewById<LinearLayout>(R.id.favoriteButton).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.widgetButton).visibility = View.VISIBLE

            viewModel.target = RingtoneTarget.NONE
            viewModel.permissionRequested = false
        }
    }

    /**
     * Exact alarms need no grant below Android 12. On newer versions without the grant, a snackbar
     * sends the user to the settings screen instead.
     */
    private fun setupTimer() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
            Utils.getAlarmManager(this).canScheduleExactAlarms()
        ) {
            val timePicker = AppCompatDialog(this)
            val onTimeSet = object : (Int) -> Unit {
                override fun invoke(seconds: Int) {
                    timePicker.dismiss()
                    val ringtonePath = ringtone?.locationFileSystemAlarm
                    // A negative value, or the lack of an alarm copy, closes the picker without
                    // scheduling anything.
                    if (seconds > -1 && ringtonePath != null) {
                        Log.d("appdebug", "Start timer in $seconds sec")
                        val am = getSystemService(ALARM_SERVICE) as AlarmManager
                        val intent = Intent(this@DetailsActivity, MediaPlayerReceiver::class.java).apply {
                            action = "actionPlayTimer"
                            putExtra("extraRingtoneUri", ringtonePath)
                        }
                        // For example, 90 seconds gives a call time of now plus 90,000 ms on the
                        // wall clock. RTC_WAKEUP wakes the device to deliver the broadcast.
                        val callTime: Long = System.currentTimeMillis() + seconds * 1000
                        // The fixed request code 200 and the same action and receiver make every
                        // timer resolve to the same PendingIntent. AlarmManager therefore cancels
                        // any earlier pending timer, and FLAG_UPDATE_CURRENT replaces its ringtone
                        // extra.
                        am.setExact(
                            AlarmManager.RTC_WAKEUP,
                            callTime,
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                // Android 12 and above require a mutability flag on every
                                // PendingIntent, so the flag is added only there.
                                PendingIntent.getBroadcast(
                                    this@DetailsActivity, 200, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                            } else {
                                PendingIntent.getBroadcast(
                                    this@DetailsActivity, 200, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                            }
                        )
                        Log.d("appdebug", "Setup exact alarm on " + Date(callTime))
                        Utils.showToast(this@DetailsActivity, getString(R.string.complete))
                        scheduleRateDialog()
                    }
                }
            }
            // The timer options are the seconds rows of SetTimerDialog.
            timePicker.setContentView(ComposeView(this).apply {
                setContent {
                    MainAppTheme { SetTimerDialog(onSetTimerOkButtonClicked = onTimeSet, onDismissRequest = timePicker::dismiss) }
                }
            })
            timePicker.show()
            // The listener reads ringtone, not the target, so clearing it here does not affect
            // the timer.
            viewModel.target = RingtoneTarget.NONE
        } else {
            val snackbar = Snackbar.make(
                window.decorView.rootView,
                R.string.permission_rationale,
                Snackbar.LENGTH_LONG
            )
            snackbar.setAction(R.string.dialog_ok) {
                openExactAlarmSettings(snackbar, this, it)
            }
            snackbar.show()
        }
    }

    /**
     * The activity finishes only after the interstitial is dismissed or fails to show, or at once
     * if no ad was shown. Both callbacks clear the stored ad before finishing.
     */
    override fun onBackPressed() {
        val adShown = AdFetcher.showInterstitialIfNeeded(
            this,
            object : com.google.android.gms.ads.FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    android.util.Log.d("appdebug", "onAdDismissedFullScreenContent")
                    AdFetcher.setInterstitialAd(null)
                    finish()
                }

                override fun onAdFailedToShowFullScreenContent(adError: com.google.android.gms.ads.AdError) {
                    android.util.Log.d("appdebug", "AdFailedToShowFullScreenContent")
                    AdFetcher.setInterstitialAd(null)
                    finish()
                }

                override fun onAdShowedFullScreenContent() {
                    android.util.Log.d("appdebug", "AdShowedFullScreenContent")
                }
            }
        )
        if (!adShown) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_details)

        // The ringtone must be selected in RingtoneViewModel before downloadViewModel is first
        // used, because the factory hands that view model to the download logic.
        ringtone = AppPreferences.getSelectedRingtone()
        // The download and copy work on the view model's ringtone, so it is this same object.
        ringtone?.let { viewModel.selectRingtone(it) }

        val adContainer = findViewById<FrameLayout>(R.id.adContainer)
        adContainer.addView(ComposeView(this).apply { setContent { MainAppTheme { BannerView() } } })

        // The listener is keyed by the ringtone's id and routes every load state to
        // onLoadStateChanged.
        ringtone?.let { downloadViewModel.addListener(it.id) { _, state -> onLoadStateChanged(this, state) } }

        val text = findViewById<TextView>(R.id.titleText)
        text.text = ringtone?.fileName

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        findViewById<TextView>(R.id.titleText).requestFocus()

        findViewById<LinearLayout>(R.id.setRingtoneButton).setOnClickListener {
            onSetRingtoneClick(this, it)
        }
        findViewById<LinearLayout>(R.id.contactButton).setOnClickListener {
            onSetContactRingtoneClick(this, it)
        }
        findViewById<LinearLayout>(R.id.notificationButton).setOnClickListener {
            onNotificationClick(this, it)
        }
        findViewById<LinearLayout>(R.id.alarmButton).setOnClickListener {
            onAlarmClick(this, it)
        }
        findViewById<LinearLayout>(R.id.timerButton).setOnClickListener {
            onTimerClick(this, it)
        }
        // The safe call allows a layout that has no widget button.
        findViewById<LinearLayout>(R.id.widgetButton)?.setOnClickListener {
            onWidgetClick(this, it)
        }
        findViewById<LinearLayout>(R.id.favoriteButton).setOnClickListener {
            onFavoriteClick(this, it)
        }
        findViewById<LinearLayout>(R.id.editButton).setOnClickListener {
            onEditClick(this, it)
        }
        updateFavoriteIcon(ringtone?.isFavorite ?: false)
    }

    override fun onCreateOptionsMenu(menu: android.view.Menu?): Boolean {
        menuInflater.inflate(
            R.menu.menu,
            menu
        )
        return true
    }

    override fun onPrepareOptionsMenu(menu: android.view.Menu?): Boolean {
        // Search is hidden on this screen, although the shared menu still supplies it.
        menu?.findItem(R.id.actionSearch)?.isVisible = false
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: android.view.MenuItem): Boolean {
        val intent: android.content.Intent?
        when (item.itemId) {
            R.id.actionAboutApp -> {
                intent = Intent(this, AboutActivity::class.java)
                startActivity(intent)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to the generated dispatcher, which calls the guarded method or the
        // denial callbacks.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onResume() {
        super.onResume()
        if (checkWriteSettings) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.System.canWrite(this)) {
                applySelectedType()
            }
            checkWriteSettings = false
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * The argument is ignored. runOnUiThread lets callers on any thread reach onActionComplete,
     * which touches views.
     */
    fun onResult(obj: Any?) {
        runOnUiThread { onActionComplete(this) }
    }

    /**
     * Clearing the target stops a later SUCCESS state from repeating a failed action.
     */
    fun onError(ex: Exception) {
        viewModel.target = RingtoneTarget.NONE
        runOnUiThread { showCrashError(ex, this) }
    }

    /**
     * Shown at most once per launch, because of the rate-shown flag, and never after
     * the user has answered Yes or No.
     */
    private fun scheduleRateDialog() {
        // show after slight delay
        if (!AppPreferences.isRateShowed() && !AppPreferences.isAppRated()) {
            // The Handler built without arguments binds to the calling thread's Looper. Both
            // callers run on the main thread, and the dialog appears 2000 ms later.
            android.os.Handler().postDelayed({ showRateDialogNow(this) }, 2000)
        }
    }

    private fun showRateDialogNow(context: DetailsActivity) {
        // The delay can outlast the activity, so a finishing activity shows nothing. The flag is
        // set before showing so the dialog is not shown twice in one launch.
        if (!context.isFinishing) {
            AppPreferences.setRateShowed()
            val dialog = com.google.android.material.dialog.MaterialAlertDialogBuilder(context, R.style.RoundedMaterialAlertDialog)
                .setView(R.layout.dialog_rate)
                .show()

            // These views come from the inflated dialog_rate layout and exist only after show().
            // The safe calls allow any of them to be missing.
            dialog.findViewById<TextView>(R.id.dialogText)?.setText(R.string.rate_title)
            dialog.findViewById<Button>(R.id.btnNotNow)?.setOnClickListener { onRateNotNow(dialog, it) }
            dialog.findViewById<LinearLayout>(R.id.btnYes)?.setOnClickListener { onRateYes(context, dialog, it) }
            dialog.findViewById<LinearLayout>(R.id.btnNo)?.setOnClickListener { onRateNo(context, dialog, it) }
        }
    }

    /**
     * The never-ask-again and denied handlers for the contact and storage permissions only show a
     * short toast and leave the target set.
     */
    @OnNeverAskAgain(Manifest.permission.READ_CONTACTS)
    fun onNeverAskAgain() {
        android.widget.Toast.makeText(
            this,
            R.string.permission_storage_never_ask_again,
            android.widget.Toast.LENGTH_SHORT
        ).show()
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun onStorageNeverAskAgain() {
        android.widget.Toast.makeText(
            this,
            R.string.permission_storage_never_ask_again,
            android.widget.Toast.LENGTH_SHORT
        ).show()
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_CONTACTS)
    fun showNeverAskAgain() {
        android.widget.Toast.makeText(
            this,
            R.string.permission_storage_never_ask_again,
            android.widget.Toast.LENGTH_SHORT
        ).show()
    }

    @OnPermissionDenied(Manifest.permission.READ_CONTACTS)
    fun onPermissionDenied() {
        android.widget.Toast.makeText(
            this,
            R.string.permission_storage_denied,
            android.widget.Toast.LENGTH_SHORT
        ).show()
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun onStoragePermissionDenied() {
        android.widget.Toast.makeText(
            this,
            R.string.permission_storage_denied,
            android.widget.Toast.LENGTH_SHORT
        ).show()
    }

    @OnPermissionDenied(Manifest.permission.WRITE_CONTACTS)
    fun showPermissionDenied() {
        android.widget.Toast.makeText(
            this,
            R.string.permission_storage_denied,
            android.widget.Toast.LENGTH_SHORT
        ).show()
    }

    @OnShowRationale(Manifest.permission.READ_CONTACTS)
    fun onShowRationale(request: PermissionRequest) {
        showStorageRationale(request)
    }

    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun onShowStorageRationale(request: PermissionRequest) {
        showStorageRationale(request)
    }

    @OnShowRationale(Manifest.permission.WRITE_CONTACTS)
    fun showRationale(request: PermissionRequest) {
        showStorageRationale(request)
    }

    /**
     * Serves as the rationale for WRITE_SETTINGS and is also reused by the three other rationale
     * handlers. Pressing OK calls proceed, which asks the system again.
     */
    @OnShowRationale(Manifest.permission.WRITE_SETTINGS)
    fun showStorageRationale(request: PermissionRequest) {
        val container: View = window.decorView.rootView
        val snackbar = Snackbar.make(container, R.string.permission_storage_rationale, Snackbar.LENGTH_LONG)
        snackbar.setAction(R.string.dialog_ok) {
            onPermissionRetry(request, snackbar, it)
        }
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.primary))
        snackbar.show()
    }

    companion object {
        /**
         * SUCCESS resumes the action deferred by canUseRingtone. IDLE, reported for a failed
         * download, goes through onError, which also clears the target so a later load cannot
         * re-run the action. A null state just hides the loading frame.
         */
        fun onLoadStateChanged(_this: DetailsActivity, state: LoadState?) {
            // The frame is looked up with a safe call, so a layout without it only skips the
            // visibility change.
            val loadingFrame = _this.findViewById<android.widget.FrameLayout>(R.id.loadingFrame)
            when (state) {
                LoadState.SUCCESS -> {
                    loadingFrame?.visibility = View.GONE
                    _this.applySelectedType()
                }
                LoadState.IDLE -> {
                    loadingFrame?.visibility = View.GONE
                    _this.onError(Exception("Download failed"))
                }
                LoadState.LOADING -> {
                    loadingFrame?.visibility = View.VISIBLE
                }
                else -> loadingFrame?.visibility = View.GONE
            }
        }

        /**
         * The icon flips at once on the main thread, while the database write runs on a separate
         * thread, where runBlocking blocks only that worker. If no database is returned, nothing
         * changes.
         */
        fun onFavoriteClick(_this: DetailsActivity, view: View) {
            val newFav = !(_this.ringtone?.isFavorite ?: false)
            val instance = RingtonesDB.getDatabase(_this)
            val dao = instance?.ringtoneDao
            _this.ringtone?.let { cover ->
                if (dao != null) {
                    Thread { updateFavorite(cover, newFav, dao, _this) }.start()
                    _this.updateFavoriteIcon(newFav)
                }
            }
        }

        fun updateFavorite(cover: Ringtone, newFav: Boolean, dao: RingtoneDao, _this: DetailsActivity) {
            cover.isFavorite = newFav
            runBlocking { dao.insertAll(cover) }
            _this.ringtone?.isFavorite = newFav
            Log.d("appdebug", "Updated favorite status for ${_this.ringtone?.fileName}")
        }

        /**
         * Every failure prints its stack trace, is reported to Crashlytics and shows the same
         * generic error toast.
         */
        fun showCrashError(ex: Exception, _this: DetailsActivity) {
            ex.printStackTrace()
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(ex)
            Utils.showToast(_this, _this.getString(R.string.error_msg))
        }

        /**
         * The ALARM check must run before the target is reset on the next line, because it picks
         * the message.
         */
        fun onActionComplete(_this: DetailsActivity) {
            if (_this.viewModel.target == RingtoneTarget.ALARM) {
                Utils.showToast(_this, _this.getString(R.string.sound_added_to_alarm_list))
            } else {
                Utils.showToast(_this, _this.getString(R.string.complete))
            }
            _this.viewModel.target = RingtoneTarget.NONE
            _this.scheduleRateDialog()
        }

        /**
         * Each click handler acts directly only when canUseRingtone returns true. Otherwise the
         * action runs later through applySelectedType, so it is not started twice.
         */
        fun onNotificationClick(_this: DetailsActivity, v: View) {
            if (_this.canUseRingtone(RingtoneTarget.NOTIFICATION)) {
                _this.setAsDefaultNotificationWithPermissionCheck()
            }
        }

        fun onAlarmClick(_this: DetailsActivity, v: View) {
            if (_this.canUseRingtone(RingtoneTarget.ALARM)) {
                _this.setAsDefaultAlarmWithPermissionCheck()
            }
        }

        fun onTimerClick(_this: DetailsActivity, v: View) {
            if (_this.canUseRingtone(RingtoneTarget.TIMER)) {
                _this.setupTimer()
            }
        }

        fun onWidgetClick(_this: DetailsActivity, v: View) {
            if (_this.canUseRingtone(RingtoneTarget.WIDGET)) {
                _this.showWidgetDialog()
            }
        }

        fun onSetRingtoneClick(_this: DetailsActivity, v: View) {
            if (_this.canUseRingtone(RingtoneTarget.RINGTONE)) {
                _this.setAsDefaultRingtoneWithPermissionCheck()
            }
        }

        fun onSetContactRingtoneClick(_this: DetailsActivity, v: View) {
            if (_this.canUseRingtone(RingtoneTarget.CONTACT_RINGTONE)) {
                _this.pickContactWithPermissionCheck()
            }
        }

        fun onEditClick(_this: DetailsActivity, v: View) {
            if (_this.canUseRingtone(RingtoneTarget.EDIT_RINGTONE)) {
                _this.openRingtoneEditor()
            }
        }

        /**
         * The package URI opens this app's entry on the exact-alarm screen. The ringtone is saved
         * to preferences before leaving, and the reply comes back as request code 104.
         */
        fun openExactAlarmSettings(it: Snackbar, _this: DetailsActivity, v: View) {
            val intent = Intent(
                Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                Uri.parse("package:" + it.context.packageName)
            )
            AppPreferences.setSelectedRingtone(_this.ringtone)
            _this.startActivityForResult(intent, 104)
        }

        fun onRateNotNow(dialog: androidx.appcompat.app.AlertDialog, it: View?) {
            dialog.dismiss()
        }

        /**
         * Marking the app as rated stops scheduleRateDialog from offering the dialog again.
         */
        fun onRateNo(_this: DetailsActivity, dialog: androidx.appcompat.app.AlertDialog, it: View?) {
            AppPreferences.setAppRated()
            dialog.dismiss()
        }

        fun onPermissionRetry(request: PermissionRequest, it: Snackbar, v: View) {
            request.proceed()
            it.dismiss()
        }

        /**
         * Opens the app's store page, then marks the app as rated so the dialog is not offered
         * again.
         */
        fun onRateYes(_this: DetailsActivity, dialog: androidx.appcompat.app.AlertDialog, it: View?) {
            _this.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + _this.packageName)))
            AppPreferences.setAppRated()
            dialog.dismiss()
        }
    }

    private fun updateFavoriteIcon(isFavorite: Boolean) {
        val heartView = findViewById<ImageView>(R.id.favoriteIcon)
        // Without the heart view in the layout, the icon update is skipped.
        if(heartView != null) {
            val resId = if (isFavorite) R.drawable.ic_favorite_red else R.drawable.ic_favorite
            heartView.setImageResource(resId)
        }
    }


}
