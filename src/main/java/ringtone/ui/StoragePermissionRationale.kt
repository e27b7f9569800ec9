package ringtone.ui

import androidx.core.app.ActivityCompat
import cg.b_2
import com.zenlenor.ringtoneapps.MainActivity
import java.lang.ref.WeakReference

/**
 * Implements a [b_2] that requests the storage permission once the user has
 * acknowledged the rationale.
 */
internal class StoragePermissionRationale(target: MainActivity) : b_2 {

    /**
     * A weak reference stops a pending rationale from keeping a destroyed activity alive.
     */
    private val activityRef: WeakReference<MainActivity> = WeakReference(target)

    override fun b() {
        // Does nothing if the activity has already been collected.
        val activity: MainActivity = activityRef.get() ?: return
        ActivityCompat.requestPermissions(activity, storagePermissions, REQUEST_STORAGE_PERMISSIONS)
    }
}
