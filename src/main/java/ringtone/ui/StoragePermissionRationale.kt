package ringtone.ui

import androidx.core.app.ActivityCompat
import com.zenlenor.ringtoneapps.MainActivity
import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

/**
 * Implements a [PermissionRequest] that requests the storage permission once the user has
 * acknowledged the rationale.
 */
internal class StoragePermissionRationale(target: MainActivity) : PermissionRequest {

    /**
     * A weak reference stops a pending rationale from keeping a destroyed activity alive.
     */
    private val activityRef: WeakReference<MainActivity> = WeakReference(target)

    override fun proceed() {
        // Does nothing if the activity has already been collected.
        val activity: MainActivity = activityRef.get() ?: return
        ActivityCompat.requestPermissions(activity, storagePermissions, REQUEST_STORAGE_PERMISSIONS)
    }

    override fun cancel() {}
}
