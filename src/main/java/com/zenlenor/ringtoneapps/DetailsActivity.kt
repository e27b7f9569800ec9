package com.zenlenor.ringtoneapps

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
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.zenlenor.mp3ringtonesfreedownload.R
import com.zenlenor.ringtoneapps.data.RingtonesDB
import com.zenlenor.ringtoneapps.utils.MediaPlayerReceiver
import java.util.Date

class DetailsActivity : AppCompatActivity(), x5.DialogHelper.Callback {

    private var ringtone: v5.Ringtone? = null

    private val viewModel: v5.RingtoneViewModel by viewModels()

    private var checkWriteSettings = false

    /**
     * Returns true only when a local file for the requested type already exists. Otherwise it
     * hands a URI, or null to download, to setRingtoneUri and returns false. The action then
     * finishes later, when the view model reports SUCCESS and applySelectedType runs.
     */
    private fun canUseRingtone(ringtoneType: t5.RingtoneType): Boolean {
        val ringtoneCoverResult = ringtone
        if (ringtoneCoverResult == null) {
            x5.DialogHelper.showMessage(this, getString(R.string.error_msg))
            android.util.Log.e("appdebug", "canBeUsed: ringtone is null")
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance()
                .recordException(Exception("Can be used: ringtone is null"))
            return false
        }

        // This must be set before any early return. applySelectedType reads it after the deferred
        // update or load, to know which action to resume.
        viewModel.selectedType = ringtoneType

        // When the view model asks for this check and a file is found at locationFileSystem, that
        // URI is handed over and the action waits for the update.
        if (viewModel.shouldCheckFile()) {
            val isRingtoneMissing = v5.RingtoneFiles.fileExists(ringtoneCoverResult, android.net.Uri.parse(ringtoneCoverResult.locationFileSystem), this)
            if (isRingtoneMissing) {
                t5.SystemRingtones.setRingtoneUriWithPermissionCheck(this, android.net.Uri.parse(ringtoneCoverResult.locationFileSystem))
                return false
            }
        }

        //check main ringtone
        val isRingtoneExists = v5.RingtoneFiles.hasFile(ringtoneCoverResult)
        if (!isRingtoneExists) {
            t5.SystemRingtones.setRingtoneUriWithPermissionCheck(this, null)
            return false
        }

        //check other ringtone
        val isOtherRingtoneIsExists = when (ringtoneType) {
            t5.RingtoneType.RINGTONE, t5.RingtoneType.CONTACT_RINGTONE -> v5.RingtoneFiles.fileExists(ringtoneCoverResult, android.net.Uri.parse(ringtoneCoverResult.locationFileSystemRingtone), this)
            t5.RingtoneType.TIMER, t5.RingtoneType.ALARM -> v5.RingtoneFiles.fileExists(ringtoneCoverResult, android.net.Uri.parse(ringtoneCoverResult.locationFileSystemAlarm), this)
            t5.RingtoneType.NOTIFICATION -> v5.RingtoneFiles.fileExists(ringtoneCoverResult, android.net.Uri.parse(ringtoneCoverResult.locationFileSystemNotification), this)
            t5.RingtoneType.EDIT_RINGTONE, t5.RingtoneType.WIDGET -> v5.RingtoneFiles.fileExists(ringtoneCoverResult, android.net.Uri.parse(ringtoneCoverResult.locationFileSystem), this)
            // NONE never counts as present, so it always falls through to the fallback checks.
            t5.RingtoneType.NONE -> false
        }

        if (isOtherRingtoneIsExists) {
            return true
        }

        // The file for the requested type is absent. Fallback order is the ringtone, then alarm,
        // then notification copy. The first one found is passed on so the view model can update
        // from it.
        val isRingtoneFileExists = v5.RingtoneFiles.fileExists(ringtoneCoverResult, android.net.Uri.parse(ringtoneCoverResult.locationFileSystemRingtone), this)
        if (isRingtoneFileExists) {
            t5.SystemRingtones.setRingtoneUriWithPermissionCheck(this, android.net.Uri.parse(ringtoneCoverResult.locationFileSystemRingtone))
            return false
        }

        val isAlarmExists = v5.RingtoneFiles.fileExists(ringtoneCoverResult, android.net.Uri.parse(ringtoneCoverResult.locationFileSystemAlarm), this)
        if (isAlarmExists) {
            t5.SystemRingtones.setRingtoneUriWithPermissionCheck(this, android.net.Uri.parse(ringtoneCoverResult.locationFileSystemAlarm))
            return false
        }

        val isNotificationExists = v5.RingtoneFiles.fileExists(ringtoneCoverResult, android.net.Uri.parse(ringtoneCoverResult.locationFileSystemNotification), this)
        if (isNotificationExists) {
            t5.SystemRingtones.setRingtoneUriWithPermissionCheck(this, android.net.Uri.parse(ringtoneCoverResult.locationFileSystemNotification))
            return false
        }

        // No local copy exists at all, so null is passed and setRingtoneUri downloads the
        // ringtone, or shows a no-connection message if offline.
        t5.SystemRingtones.setRingtoneUriWithPermissionCheck(this, null)
        return false
    }

    private fun openRingtoneEditor() {
        val cover = v5.Ringtone(
            title = ringtone?.title ?: "MP3 Ringtones",
            artist = ringtone?.artist ?: "",
            locationFileSystem = ringtone?.locationFileSystem ?: ""
        )
        // The editor is opened after this save. The default title is used when no ringtone is
        // loaded. Request code 105 is matched in onActivityResult.
        x5.RingtoneRepository.save(cover, this)
        startActivityForResult(
            Intent(this, RingdroidEditActivity::class.java)
                .putExtra("from_activity_key", RingdroidEditActivity.Source.DETAILS),
            105
        )
    }

    private fun applySelectedType() {
        when (viewModel.selectedType) {
            t5.RingtoneType.RINGTONE -> t5.SystemRingtones.setAsDefaultRingtoneWithPermissionCheck(this)
            t5.RingtoneType.CONTACT_RINGTONE -> t5.SystemRingtones.pickContactWithPermissionCheck(this)
            t5.RingtoneType.TIMER -> setupTimer()
            t5.RingtoneType.ALARM -> t5.SystemRingtones.setAsDefaultAlarmWithPermissionCheck(this)
            t5.RingtoneType.NOTIFICATION -> t5.SystemRingtones.setAsDefaultNotificationWithPermissionCheck(this)
            t5.RingtoneType.EDIT_RINGTONE -> openRingtoneEditor()
            t5.RingtoneType.WIDGET -> showWidgetDialog()
            else -> Unit
        }
    }

    private fun showWidgetDialog() {
        val path = ringtone?.locationFileSystemRingtone
        if (path != null) {
            android.net.Uri.parse(path).let { uri ->
                x5.RingtoneRepository.saveWidgetUri(uri, this)
                val dialog = x5.WidgetDialog()
                dialog.setDismissListener(DismissListener())
                dialog.show(supportFragmentManager, "WidgetManualDialog")
            }
        } else {
            showErrorMessage(
                "ringtone.locationFileSystemRingtone is null"
            )
        }
        // Cleared even when the path is missing, so the widget action never resumes later.
        viewModel.selectedType = t5.RingtoneType.NONE
    }

    private inner class DismissListener : x5.WidgetDialog.OnDismissListener {
        override fun onDismiss() {
        }
    }

    /**
     * A non-null uri updates the stored ringtone. null means downloading, which needs a network
     * connection.
     */
    fun setRingtoneUri(uri: android.net.Uri?) {
        ringtone?.let {
            if (uri != null) {
                viewModel.updateRingtone(it, uri)
            } else {
                if (x5.DialogHelper.isNetworkAvailable(this)) {
                    viewModel.loadRingtone(it)
                } else {
                    x5.DialogHelper.showMessage(this, getString(R.string.checkinternet))
                }
            }
        } ?: showErrorMessage("Ringtone is null")
    }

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
     * Any failure, including a missing alarm location, goes to onError.
     */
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

    fun setAsDefaultRingtone() {
        val ringtonePath = ringtone?.locationFileSystemRingtone
        val ringtoneUri = android.net.Uri.parse(ringtonePath)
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
        // Cleared after success or failure so the action is not repeated on the next load.
        viewModel.selectedType = t5.RingtoneType.NONE
    }

    fun onContactPicked(contactData: Intent?) {
        try {
            if (contactData != null) {
                val contactUri = contactData.data ?: throw Exception("contactData.data is null")
                // The query only confirms the picked contact exists before its CUSTOM_RINGTONE
                // column is written.
                val cursor = contentResolver.query(contactUri, null, null, null, null)
                if (cursor != null && cursor.moveToFirst()) {
                    val notificationUri =
                        android.net.Uri.parse(ringtone?.locationFileSystemRingtone) ?: throw Exception("ringtoneUri is null")
                    val values = android.content.ContentValues()
                    values.put(
                        android.provider.ContactsContract.Contacts.CUSTOM_RINGTONE,
                        notificationUri.toString()
                    )
                    val rowsUpdated = contentResolver.update(contactUri, values, null, null)
                    Log.d("appdebug", "$rowsUpdated contacts were updated")
                    // Zero updated rows is treated as a failure and reported through onError.
                    if (rowsUpdated > 0) {
                        onResult(ringtone)
                    } else {
                        throw Exception("Updated count <= 0")
                    }
                    cursor.close()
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
        viewModel.selectedType = t5.RingtoneType.NONE
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: android.content.Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        t5.SystemRingtones.onActivityResult(this, requestCode)

        when (requestCode) {
            104 -> {
                // Request 104 returns from the exact-alarm settings screen. The action is retried
                // only if permission is now granted, and below S nothing happens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                    x5.DialogHelper.alarmManager(this).canScheduleExactAlarms()
                ) {
                    applySelectedType()
                }
            }

            103 -> {
                // contact picker result
                if (resultCode == RESULT_OK) {
                    // A cancelled contact pick clears selectedType so no later load resumes it.
                    t5.SystemRingtones.onContactPickedWithPermissionCheck(this, data)
                } else {
                    viewModel.selectedType = t5.RingtoneType.NONE
                }
            }

            105 -> {
                if (resultCode == RESULT_OK) {
                    handleEditResult(true)
                }
                if (resultCode == RESULT_CANCELED) {
                    // A cancelled editor is still treated as an edit when duration is 0. Any other
                    // result code leaves the screen unchanged.
                    if (ringtone?.duration == 0) {
                        handleEditResult(true)
                    } else {
                        handleEditResult(false)
                    }
                }
            }
        }
    }

    private fun handleEditResult(isEdited: Boolean) {
        // After an edit, the ringtone is reloaded from the repository so later actions use the
        // edited entry. Favorite and widget are hidden for it.
        if (isEdited) {
            Log.d("appdebug", "onActivityResult: RINGTONE EDITED SUCCESSFULLY")
            findViewById<LinearLayout>(t5.ViewIds.favoriteButton).visibility = View.GONE
            findViewById<LinearLayout>(t5.ViewIds.widgetButton).visibility = View.GONE

            viewModel.isEditing = true
            ringtone = x5.RingtoneRepository.load(this)
            val text = findViewById<TextView>(t5.ViewIds.titleText)
            text.text = ringtone?.title
        } else {
            Log.d("appdebug", "onActivityResult: User cancel Editing")
            findViewById<LinearLayout>(t5.ViewIds.favoriteButton).visibility = View.VISIBLE
            findViewById<LinearLayout>(t5.ViewIds.widgetButton).visibility = View.VISIBLE

            viewModel.selectedType = t5.RingtoneType.NONE
            viewModel.isEditing = false
        }
    }

    private fun setupTimer() {
        // Below Android S no exact-alarm permission is needed. From S on, the user is sent to
        // settings first, and the 104 result re-runs the action.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
            x5.DialogHelper.alarmManager(this).canScheduleExactAlarms()
        ) {
            val timePicker = x5.TimerPickerDialog()
            timePicker.setOnTimeSetListener(object : x5.TimerPickerDialog.OnTimerSetListener {
                override fun onTimeSet(seconds: Int) {
                    val ringtonePath = ringtone?.locationFileSystemAlarm
                    // A negative value or a missing alarm path schedules nothing.
                    if (seconds > -1 && ringtonePath != null) {
                        Log.d("appdebug", "Start timer in $seconds sec")
                        val am = getSystemService(ALARM_SERVICE) as AlarmManager
                        val intent = Intent(this@DetailsActivity, MediaPlayerReceiver::class.java).apply {
                            action = "actionPlayTimer"
                            putExtra("extraRingtoneUri", ringtonePath)
                        }
                        // seconds * 1000 is computed as Int before widening to Long. For example,
                        // 90 s gives now + 90000 ms, but values above 2147483 s wrap around.
                        val callTime: Long = System.currentTimeMillis() + seconds * 1000
                        // Request code 200 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a
                        // new timer replaces the pending one instead of adding a second.
                        am.setExact(
                            AlarmManager.RTC_WAKEUP,
                            callTime,
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                PendingIntent.getBroadcast(
                                    this@DetailsActivity, 200, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                            } else {
                                PendingIntent.getBroadcast(
                                    this@DetailsActivity, 200, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                            }
                        )
                        Log.d("appdebug", "Setup exact alarm on " + Date(callTime))
                        x5.DialogHelper.showMessage(this@DetailsActivity, getString(R.string.complete))
                        scheduleRateDialog()
                    }
                }
            })
            timePicker.show(supportFragmentManager, "TimerPickerDialog")
            // The listener reads ringtone, not selectedType, so clearing it here does not affect
            // the timer.
            viewModel.selectedType = t5.RingtoneType.NONE
        } else {
            val snackbar = Snackbar.make(
                window.decorView.rootView,
                R.string.permission_storage_rationale,
                Snackbar.LENGTH_LONG
            )
            snackbar.setAction(R.string.dialog_ok) {
                openExactAlarmSettings(snackbar, this, it)
            }
            snackbar.show()
        }
    }

    override fun onBackPressed() {
        x5.DialogHelper.dismissAll(this)
        if (t5.AdManager.isAdLoaded(this)) {
            // The activity finishes from these callbacks once the ad is dismissed or fails. The
            // interstitial is cleared so it is not reused.
            t5.AdManager.interstitial?.fullScreenContentCallback = object : com.google.android.gms.ads.FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    android.util.Log.d("appdebug", "onAdDismissedFullScreenContent")
                    t5.AdManager.interstitial = null
                    finish()
                }

                override fun onAdFailedToShowFullScreenContent(adError: com.google.android.gms.ads.AdError) {
                    android.util.Log.d("appdebug", "AdFailedToShowFullScreenContent")
                    t5.AdManager.interstitial = null
                    finish()
                }

                override fun onAdShowedFullScreenContent() {
                    android.util.Log.d("appdebug", "AdShowedFullScreenContent")
                }
            }
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_details)

        // Loaded before the title and favorite icon are set, since both read it.
        ringtone = x5.RingtoneRepository.load(this)

        val adContainer = findViewById<FrameLayout>(t5.ViewIds.adContainer)
        t5.AdManager.loadBanner(adContainer, this)

        viewModel.state.observe(this) { state -> onLoadStateChanged(this, state) }

        val text = findViewById<TextView>(t5.ViewIds.titleText)
        text.text = ringtone?.title

        val toolbar = findViewById<Toolbar>(t5.ViewIds.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.r(false)

        findViewById<TextView>(t5.ViewIds.titleText).requestFocus()

        // Opening straight from the editor with Source.EDIT is handled like a finished edit.
        val activityType = intent.getSerializableExtra(("from_activity_key"))
        if (activityType == RingdroidEditActivity.Source.EDIT) {
            handleEditResult(true)
        }

        findViewById<LinearLayout>(t5.ViewIds.setRingtoneButton).setOnClickListener {
            onSetRingtoneClick(this, it)
        }
        findViewById<LinearLayout>(t5.ViewIds.contactButton).setOnClickListener {
            onSetContactRingtoneClick(this, it)
        }
        findViewById<LinearLayout>(t5.ViewIds.notificationButton).setOnClickListener {
            onNotificationClick(this, it)
        }
        findViewById<LinearLayout>(t5.ViewIds.alarmButton).setOnClickListener {
            onAlarmClick(this, it)
        }
        findViewById<LinearLayout>(t5.ViewIds.timerButton).setOnClickListener {
            onTimerClick(this, it)
        }
        findViewById<LinearLayout>(t5.ViewIds.widgetButton)?.setOnClickListener {
            onWidgetClick(this, it)
        }
        findViewById<LinearLayout>(t5.ViewIds.favoriteButton).setOnClickListener {
            onFavoriteClick(this, it)
        }
        findViewById<LinearLayout>(t5.ViewIds.editButton).setOnClickListener {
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
        menu?.findItem(R.id.actionSearch)?.isVisible = false
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: android.view.MenuItem): Boolean {
        val intent: android.content.Intent?
        when (item.itemId) {
            R.id.actionAboutApp -> {
                intent = Intent(applicationContext, AboutActivity::class.java)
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
        t5.SystemRingtones.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // Re-runs the pending action after returning from system write settings, only when writing
        // is now allowed. The flag is cleared either way, so this runs once.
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
     * Posted to the UI thread because it shows dialogs and may be called off the main thread.
     */
    override fun onResult(obj: Any?) {
        runOnUiThread { onActionComplete(this) }
    }

    /**
     * Clearing selectedType stops a later SUCCESS state from repeating a failed action.
     */
    override fun onError(ex: Exception) {
        viewModel.selectedType = t5.RingtoneType.NONE
        runOnUiThread { showCrashError(ex, this) }
    }

    /**
     * Shown at most once per process, because of BaseApplication.rateDialogShown, and never after
     * the user has answered Yes or No.
     */
    private fun scheduleRateDialog() {
        // show after slight delay
        if (!BaseApplication.rateDialogShown && !x5.RingtoneRepository.hasRated(this)) {
            // The 2000 ms delay lets the completion message appear first.
            android.os.Handler().postDelayed({ showRateDialogNow(this) }, 2000)
        }
    }

    private fun showRateDialogNow(context: DetailsActivity) {
        // Skips the dialog if the activity is closing during the delay.
        if (!context.isFinishing) {
            BaseApplication.rateDialogShown = true
            val dialog = com.google.android.material.dialog.MaterialAlertDialogBuilder(context, R.style.RoundedMaterialAlertDialog)
                .setView(R.layout.dialog_rate)
                .show()

            dialog.findViewById<TextView>(R.id.dialogText)?.setText(R.string.rate_title)
            dialog.findViewById<Button>(R.id.btnNotNow)?.setOnClickListener { onRateNotNow(dialog, it) }
            dialog.findViewById<LinearLayout>(R.id.btnYes)?.setOnClickListener { onRateYes(context, dialog, it) }
            dialog.findViewById<LinearLayout>(R.id.btnNo)?.setOnClickListener { onRateNo(context, dialog, it) }
        }
    }

    fun onNeverAskAgain() {
        android.widget.Toast.makeText(
            this,
            R.string.permission_storage_never_ask_again,
            android.widget.Toast.LENGTH_SHORT
        ).show()
    }

    fun onStorageNeverAskAgain() {
        android.widget.Toast.makeText(
            this,
            R.string.permission_storage_never_ask_again,
            android.widget.Toast.LENGTH_SHORT
        ).show()
    }

    fun showNeverAskAgain() {
        android.widget.Toast.makeText(
            this,
            R.string.permission_storage_never_ask_again,
            android.widget.Toast.LENGTH_SHORT
        ).show()
    }

    fun onPermissionDenied() {
        android.widget.Toast.makeText(
            this,
            R.string.permission_storage_denied,
            android.widget.Toast.LENGTH_SHORT
        ).show()
    }

    fun onStoragePermissionDenied() {
        android.widget.Toast.makeText(
            this,
            R.string.permission_storage_denied,
            android.widget.Toast.LENGTH_SHORT
        ).show()
    }

    fun showPermissionDenied() {
        android.widget.Toast.makeText(
            this,
            R.string.permission_storage_denied,
            android.widget.Toast.LENGTH_SHORT
        ).show()
    }

    fun onShowRationale(request: n7.PermissionRequest) {
        showStorageRationale(request)
    }

    fun onShowStorageRationale(request: n7.PermissionRequest) {
        showStorageRationale(request)
    }

    fun showRationale(request: n7.PermissionRequest) {
        showStorageRationale(request)
    }

    fun showStorageRationale(request: n7.PermissionRequest) {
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
         * SUCCESS resumes the action deferred by canUseRingtone. ERROR goes through onError, which
         * also clears selectedType so a later load cannot re-run the action. A null state just
         * hides the loading frame.
         */
        fun onLoadStateChanged(_this: DetailsActivity, state: v5.LoadState?) {
            val status = state?.status
            val adContainer = _this.findViewById<android.widget.FrameLayout>(t5.ViewIds.loadingFrame)
            when (status) {
                v5.LoadState.Status.SUCCESS -> {
                    adContainer?.visibility = View.GONE
                    _this.applySelectedType()
                }
                v5.LoadState.Status.ERROR -> {
                    adContainer?.visibility = View.GONE
                    _this.onError(Exception(state?.message))
                }
                v5.LoadState.Status.LOADING -> {
                    adContainer?.visibility = View.VISIBLE
                }
                else -> adContainer?.visibility = View.GONE
            }
        }

        /**
         * The database write runs on a worker thread, and the icon flips at once without waiting
         * for it. Nothing happens when the database or ringtone is null.
         */
        fun onFavoriteClick(_this: DetailsActivity, view: View) {
            val newFav = !(_this.ringtone?.isFavorite ?: false)
            val instance = RingtonesDB.getInstance(_this)
            val dao = instance?.ringtoneDao()
            _this.ringtone?.let { cover ->
                if (dao != null) {
                    Thread { updateFavorite(cover, newFav, dao, _this) }.start()
                    _this.updateFavoriteIcon(newFav)
                }
            }
        }

        /**
         * Runs off the main thread, so it must not touch views.
         */
        fun updateFavorite(cover: v5.Ringtone, newFav: Boolean, dao: v5.RingtoneDao, _this: DetailsActivity) {
            cover.isFavorite = newFav
            dao.update(cover)
            _this.ringtone?.isFavorite = newFav
            Log.d("appdebug", "Updated favorite status for ${_this.ringtone?.title}")
        }

        fun showCrashError(ex: Exception, _this: DetailsActivity) {
            ex.printStackTrace()
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(ex)
            x5.DialogHelper.showMessage(_this, _this.getString(R.string.error_msg))
        }

        /**
         * The ALARM check must run before selectedType is reset on the next line, because it picks
         * the message.
         */
        fun onActionComplete(_this: DetailsActivity) {
            if (_this.viewModel.selectedType == t5.RingtoneType.ALARM) {
                x5.DialogHelper.showMessage(_this, _this.getString(R.string.sound_added_to_alarm_list))
            } else {
                x5.DialogHelper.showMessage(_this, _this.getString(R.string.complete))
            }
            _this.viewModel.selectedType = t5.RingtoneType.NONE
            _this.scheduleRateDialog()
        }

        fun onNotificationClick(_this: DetailsActivity, v: View) {
            if (_this.canUseRingtone(t5.RingtoneType.NOTIFICATION)) {
                t5.SystemRingtones.setAsDefaultNotificationWithPermissionCheck(_this)
            }
        }

        fun onAlarmClick(_this: DetailsActivity, v: View) {
            if (_this.canUseRingtone(t5.RingtoneType.ALARM)) {
                t5.SystemRingtones.setAsDefaultAlarmWithPermissionCheck(_this)
            }
        }

        fun onTimerClick(_this: DetailsActivity, v: View) {
            if (_this.canUseRingtone(t5.RingtoneType.TIMER)) {
                _this.setupTimer()
            }
        }

        fun onWidgetClick(_this: DetailsActivity, v: View) {
            if (_this.canUseRingtone(t5.RingtoneType.WIDGET)) {
                _this.showWidgetDialog()
            }
        }

        fun onSetRingtoneClick(_this: DetailsActivity, v: View) {
            if (_this.canUseRingtone(t5.RingtoneType.RINGTONE)) {
                t5.SystemRingtones.setAsDefaultRingtoneWithPermissionCheck(_this)
            }
        }

        fun onSetContactRingtoneClick(_this: DetailsActivity, v: View) {
            if (_this.canUseRingtone(t5.RingtoneType.CONTACT_RINGTONE)) {
                t5.SystemRingtones.pickContactWithPermissionCheck(_this)
            }
        }

        fun onEditClick(_this: DetailsActivity, v: View) {
            if (_this.canUseRingtone(t5.RingtoneType.EDIT_RINGTONE)) {
                _this.openRingtoneEditor()
            }
        }

        fun openExactAlarmSettings(it: Snackbar, _this: DetailsActivity, v: View) {
            val intent = Intent(
                Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                Uri.parse("package:" + it.context.packageName)
            )
            // Saved before leaving so a recreated activity can reload it in onCreate.
            x5.RingtoneRepository.save(_this.ringtone, it.context)
            _this.startActivityForResult(intent, 104)
        }

        fun onRateNotNow(dialog: androidx.appcompat.app.AlertDialog, it: View?) {
            dialog.dismiss()
        }

        /**
         * "No" also marks the app as rated, so the prompt never returns. "Not now" only dismisses
         * it.
         */
        fun onRateNo(_this: DetailsActivity, dialog: androidx.appcompat.app.AlertDialog, it: View?) {
            x5.RingtoneRepository.setRated(true, _this)
            dialog.dismiss()
        }

        /**
         * Continues the held permission request once the user accepts the rationale.
         */
        fun onPermissionRetry(request: n7.PermissionRequest, it: Snackbar, v: View) {
            request.proceed()
            it.dismiss()
        }

        fun onRateYes(_this: DetailsActivity, dialog: androidx.appcompat.app.AlertDialog, it: View?) {
            x5.DialogHelper.rateApp(_this)
            x5.RingtoneRepository.setRated(true, _this)
            dialog.dismiss()
        }
    }

    private fun updateFavoriteIcon(isFavorite: Boolean) {
        val heartView = findViewById<ImageView>(t5.ViewIds.favoriteIcon)
        if(heartView != null) {
            val resId = if (isFavorite) R.drawable.ic_favorite_red else R.drawable.ic_favorite
            heartView.setImageResource(resId)
        }
    }


}
