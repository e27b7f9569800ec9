/*
 * Gates app actions behind Android runtime permissions or the system write-settings screen:
 * downloading, opening the editor, picking an audio file or contact, recording, setting the phone,
 * notification or alarm sound, and assigning a contact ringtone. Each request function runs its
 * action at once when access is already held. Otherwise it stores the action in a file-level
 * pending variable, then either hands it to a rationale dialog or calls requestPermissions with a
 * request code. MainActivity must pass permission results to onPermissionsResult, which matches
 * the code, runs or drops the pending action and clears it. The pending variables are top-level,
 * so they are shared by every MainActivity instance and hold one waiting action per kind.
 */
package ringtone.ui

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import app.ringtone.Ringtone
import com.zenlenor.ringtoneapps.MainActivity
import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

// Requests waiting for the result of a permission request
private var pendingUriRequest: GrantableRequest? = null
/**
 * Each variable holds at most one waiting request, so a second call before the result arrives
 * replaces the first.
 */
private var pendingRingtoneRequest: GrantableRequest? = null
private var pendingContactRequest: GrantableRequest? = null
// Runs the recording once RECORD_AUDIO is granted
private var pendingRecordRequest: (() -> Unit)? = null

// Request codes
private const val REQUEST_URI_PERMISSIONS = 0
/**
 * Codes 0 to 3, 7 and 8 go to requestPermissions and come back through onPermissionsResult. Codes
 * 4 to 6 go to startActivityForResult and come back through requestSettingsPermission.
 */
private const val REQUEST_RINGTONE_PERMISSIONS = 1
internal const val REQUEST_STORAGE_PERMISSIONS = 2
internal const val REQUEST_CONTACTS_PERMISSIONS = 3
private const val REQUEST_SETTINGS_PHONE_RINGTONE = 6
private const val REQUEST_SETTINGS_NOTIFICATION_RINGTONE = 5
private const val REQUEST_SETTINGS_ALARM_RINGTONE = 4
/**
 * Internal because ContactIntentRequest.proceed asks again with this same code, so the result
 * reaches the contact branch of onPermissionsResult.
 */
internal const val REQUEST_SETTINGS_CONTACT_RINGTONE = 7
private const val REQUEST_RECORD_AUDIO_PERMISSIONS = 8

// Permission groups
val uriPermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
/**
 * Holds the same permission as uriPermissions, but each flow checks and rationalises against its
 * own array.
 */
val ringtonePermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
val storagePermissions = arrayOf(
    Manifest.permission.READ_EXTERNAL_STORAGE,
    Manifest.permission.WRITE_EXTERNAL_STORAGE
)
val contactsReadPermissions = arrayOf(Manifest.permission.READ_CONTACTS)
/**
 * All three arrays hold WRITE_SETTINGS. Each check also accepts Settings.System.canWrite, because
 * that permission is granted through a system screen rather than the runtime dialog.
 */
private val ringtoneSettingsPermissions = arrayOf(Manifest.permission.WRITE_SETTINGS)
private val notificationSettingsPermissions = arrayOf(Manifest.permission.WRITE_SETTINGS)
private val alarmSettingsPermissions = arrayOf(Manifest.permission.WRITE_SETTINGS)
val contactsWritePermissions = arrayOf(Manifest.permission.WRITE_CONTACTS)
val recordAudioPermissions = arrayOf(Manifest.permission.RECORD_AUDIO)

/**
 * Above Android 9 (SDK 28) the check is skipped, so on SDK 29 the download starts at once. On SDK
 * 28 or lower without the permission, the download waits for the result of code 0.
 */
fun MainActivity.requestStorageForUri(uri: Uri?) {
    // Check for storage permission to access media items
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
        startDownload(uri)
    } else if (PermissionUtils.hasSelfPermissions(this, *uriPermissions)) {
        startDownload(uri)
    } else {
        // Stored before asking, so either the rationale's proceed or the later result can find it.
        pendingUriRequest = PendingUriCallback(this, uri)
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *uriPermissions)) {
            pendingUriRequest?.let {
                showWriteStoragePermissionRationale(it)
            }
        } else {
            ActivityCompat.requestPermissions(this, uriPermissions, REQUEST_URI_PERMISSIONS)
        }
    }
}

/**
 * Mirrors requestStorageForUri: it opens the editor directly above SDK 28, and otherwise waits on
 * code 1 with a PendingRingtoneCallback.
 */
fun MainActivity.requestStorageForRingtone(ringtone: Ringtone) {
    // Check for storage permission to access media items
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
        openEditor(ringtone)
    } else if (PermissionUtils.hasSelfPermissions(this, *ringtonePermissions)) {
        openEditor(ringtone)
    } else {
        pendingRingtoneRequest = PendingRingtoneCallback(this, ringtone)
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *ringtonePermissions)) {
            pendingRingtoneRequest?.let {
                showWriteStoragePermissionRationale(it)
            }
        } else {
            ActivityCompat.requestPermissions(this, ringtonePermissions, REQUEST_RINGTONE_PERMISSIONS)
        }
    }
}

/**
 * The write-settings screen returns no grant result, so access is checked again here. For example,
 * code 6 with canWrite true calls setAsPhoneRingtone. Any other code, including 7, does nothing.
 */
fun MainActivity.requestSettingsPermission(requestCode: Int) {
    when (requestCode) {
        REQUEST_SETTINGS_PHONE_RINGTONE -> if (PermissionUtils.hasSelfPermissions(this, *ringtoneSettingsPermissions) || Settings.System.canWrite(this)) setAsPhoneRingtone()
        REQUEST_SETTINGS_NOTIFICATION_RINGTONE -> if (PermissionUtils.hasSelfPermissions(this, *notificationSettingsPermissions) || Settings.System.canWrite(this)) setAsNotificationSound()
        REQUEST_SETTINGS_ALARM_RINGTONE -> if (PermissionUtils.hasSelfPermissions(this, *alarmSettingsPermissions) || Settings.System.canWrite(this)) setAsAlarmSound()
        else -> {}
    }
}

fun MainActivity.onPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_URI_PERMISSIONS -> {
            // verifyPermissions must hold for every entry in grantResults. A denial with no
            // rationale left to show is treated as never ask again. A denial that can still show a
            // rationale is an ordinary refusal.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                pendingUriRequest?.apply { grant() }
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *uriPermissions)) {
                onWriteStorageNeverAskAgain()
            } else {
                onWriteStoragePermissionDenied()
            }
            // Cleared on every outcome, so a later code-0 result cannot start the same download
            // twice.
            pendingUriRequest = null
        }
        REQUEST_RINGTONE_PERMISSIONS -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                pendingRingtoneRequest?.apply { grant() }
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *ringtonePermissions)) {
                onWriteStorageNeverAskAgain()
            } else {
                onWriteStoragePermissionDenied()
            }
            pendingRingtoneRequest = null
        }
        // Storage and contacts keep no pending request. On a grant they simply call pickAudioFile
        // or pickContact again.
        REQUEST_STORAGE_PERMISSIONS -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                pickAudioFile()
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *storagePermissions)) {
                showPermissionDenied()
            } else {
                onStoragePermissionDenied()
            }
        }
        REQUEST_CONTACTS_PERMISSIONS -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                pickContact()
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *contactsReadPermissions)) {
                onAudioPermissionDenied()
            } else {
                onContactsPermissionDenied()
            }
        }
        REQUEST_SETTINGS_CONTACT_RINGTONE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                // Grants the ContactIntentRequest stored by requestContactIntent, which assigns
                // the ringtone to the saved intent.
                pendingContactRequest?.grant()
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *contactsWritePermissions)) {
                onWriteContactsNeverAskAgain()
            } else {
                onWriteContactsPermissionDenied()
            }
            pendingContactRequest = null
        }
        // Unlike the other branches, a denial here is not split into never ask again and an
        // ordinary refusal.
        REQUEST_RECORD_AUDIO_PERMISSIONS -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                pendingRecordRequest?.invoke()
            } else {
                onAudioPermissionDenied()
            }
            // Cleared on every outcome so a later result cannot start a recording.
            pendingRecordRequest = null
        }
    }
}

/**
 * Uses the same SDK gate as the other storage paths, but asks for both read and write storage with
 * code 2.
 */
fun MainActivity.requestStoragePermission() {
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
        // No storage permission is needed above Android 9
        pickAudioFile()
    } else if (PermissionUtils.hasSelfPermissions(this, *storagePermissions)) {
        // Pick audio file only if permission is granted
        pickAudioFile()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *storagePermissions)) {
        // The rationale's proceed asks again with code 2, so the result still ends in
        // pickAudioFile.
        showStoragePermissionRationale(StoragePermissionRationale(this))
    } else {
        // Storage permission has not been granted yet. Request it directly.
        ActivityCompat.requestPermissions(this, storagePermissions, REQUEST_STORAGE_PERMISSIONS)
    }
}

/**
 * Has no SDK gate and no rationale step. A second call before the result replaces the stored
 * lambda, so only the latest one runs.
 */
fun MainActivity.requestRecordAudioPermission(onGranted: () -> Unit) {
    if (PermissionUtils.hasSelfPermissions(this, *recordAudioPermissions)) {
        onGranted()
    } else {
        // Kept so the recording starts once the permission result arrives.
        pendingRecordRequest = onGranted
        ActivityCompat.requestPermissions(this, recordAudioPermissions, REQUEST_RECORD_AUDIO_PERMISSIONS)
    }
}

/**
 * The rationale's proceed uses code 3, the same code as the direct request below.
 */
fun MainActivity.requestContactsPermission() {
    if (PermissionUtils.hasSelfPermissions(this, *contactsReadPermissions)) {
        pickContact()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *contactsReadPermissions)) {
        showPermissionRationale(ContactsPermissionRationale(this))
    } else {
        // Contact permissions have not been granted yet. Request them directly.
        ActivityCompat.requestPermissions(this, contactsReadPermissions, REQUEST_CONTACTS_PERMISSIONS)
    }
}

/**
 * WRITE_SETTINGS is checked first, then Settings.System.canWrite. Only when both fail does the
 * system screen open.
 */
fun MainActivity.requestRingtoneWriteSettings() {
    if (PermissionUtils.hasSelfPermissions(this, *ringtoneSettingsPermissions)) {
        setAsPhoneRingtone()
    } else if (!Settings.System.canWrite(this)) {
        // Settings modification permissions are not currently granted.
        val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + packageName))
        // Code 6 matches the phone-ringtone branch of requestSettingsPermission, which sets the
        // ringtone once access is confirmed.
        startActivityForResult(intent, REQUEST_SETTINGS_PHONE_RINGTONE)
    } else {
        // Settings modification permissions are already available.
        setAsPhoneRingtone()
    }
}

/**
 * Follows the same steps as requestRingtoneWriteSettings, but uses code 5 and sets the
 * notification sound.
 */
fun MainActivity.requestNotificationWriteSettings() {
    if (PermissionUtils.hasSelfPermissions(this, *notificationSettingsPermissions)) {
        setAsNotificationSound()
    } else if (!Settings.System.canWrite(this)) {
        // Settings modification permissions are not currently granted.
        val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + packageName))
        startActivityForResult(intent, REQUEST_SETTINGS_NOTIFICATION_RINGTONE)
    } else {
        // Settings modification permissions are already available.
        setAsNotificationSound()
    }
}

/**
 * Follows the same steps again, with code 4 and the alarm sound.
 */
fun MainActivity.requestAlarmWriteSettings() {
    if (PermissionUtils.hasSelfPermissions(this, *alarmSettingsPermissions)) {
        setAsAlarmSound()
    } else if (!Settings.System.canWrite(this)) {
        // Alarm setting permissions are not currently granted.
        val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + packageName))
        startActivityForResult(intent, REQUEST_SETTINGS_ALARM_RINGTONE)
    } else {
        // Settings modification permissions are already available.
        setAsAlarmSound()
    }
}

/**
 * If WRITE_CONTACTS is already held, the ringtone is assigned at once. Otherwise the intent is
 * kept in a ContactIntentRequest until the code-7 result arrives.
 */
fun MainActivity.requestContactIntent(intent: Intent?) {
    if (PermissionUtils.hasSelfPermissions(this, *contactsWritePermissions)) {
        assignContactRingtone(intent)
    } else {
        // Stored before asking, so the rationale dialog and onPermissionsResult both reach the
        // same object.
        pendingContactRequest = ContactIntentRequest(this, intent)
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *contactsWritePermissions)) {
            pendingContactRequest?.let {
                showWriteContactsPermissionRationale(it)
            }
        } else {
            ActivityCompat.requestPermissions(this, contactsWritePermissions, REQUEST_SETTINGS_CONTACT_RINGTONE)
        }
    }
}

/**
 * The download waiting for the storage permission: grant starts it, proceed asks again.
 */
private class PendingUriCallback(target: MainActivity, private val uri: Uri?) : GrantableRequest {
    /**
     * A weak reference keeps this callback, which sits in a top-level variable, from holding a
     * destroyed activity in memory. Once the activity is collected, grant does nothing.
     */
    private val activityRef: WeakReference<MainActivity> = WeakReference(target)

    override fun grant() {
        activityRef.get()?.startDownload(uri)
    }

    /**
     * Called after the user acknowledges the rationale. It asks again with code 0, so the result
     * clears pendingUriRequest.
     */
    override fun proceed() {
        val activity: MainActivity = activityRef.get() ?: return
        ActivityCompat.requestPermissions(activity, uriPermissions, REQUEST_URI_PERMISSIONS)
    }

    /**
     * Does nothing, so the request stays in pendingUriRequest until a code-0 result or a later
     * call replaces it.
     */
    override fun cancel() {}
}

/**
 * The editor waiting for the storage permission: grant opens it, proceed asks again.
 */
private class PendingRingtoneCallback(target: MainActivity, private val ringtone: Ringtone) : GrantableRequest {
    /**
     * Uses a weak reference for the same reason as PendingUriCallback, so grant is skipped once
     * the activity is collected.
     */
    private val activityRef: WeakReference<MainActivity> = WeakReference(target)

    override fun grant() {
        activityRef.get()?.openEditor(ringtone)
    }

    /**
     * Asks again with code 1, so the result clears pendingRingtoneRequest.
     */
    override fun proceed() {
        val activity: MainActivity = activityRef.get() ?: return
        ActivityCompat.requestPermissions(activity, ringtonePermissions, REQUEST_RINGTONE_PERMISSIONS)
    }

    /**
     * Does nothing, so the request stays stored until a code-1 result or a later call replaces it.
     */
    override fun cancel() {}
}
