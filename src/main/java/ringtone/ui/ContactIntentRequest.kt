package ringtone.ui

import android.content.Intent
import androidx.core.app.ActivityCompat
import com.zenlenor.ringtoneapps.MainActivity
import permissions.dispatcher.GrantableRequest
import java.lang.ref.WeakReference

/**
 * Implements a [GrantableRequest] that assigns the contact ringtone once granted and requests the
 * contacts write permission once the user has acknowledged the rationale.
 */
internal class ContactIntentRequest(target: MainActivity, private val contactIntent: Intent?) :
    GrantableRequest {
    /**
     * A weak reference stops this pending request from keeping a destroyed activity alive. Both
     * callbacks do nothing once it has been collected.
     */
    private val activityRef: WeakReference<MainActivity> = WeakReference(target)

    override fun grant() {
        val activity: MainActivity = activityRef.get() ?: return
        activity.assignContactRingtone(contactIntent)
    }

    override fun proceed() {
        val activity: MainActivity = activityRef.get() ?: return
        // Uses the same code as requestContactIntent, so the result is handled by the same branch.
        ActivityCompat.requestPermissions(activity, contactsWritePermissions, REQUEST_SETTINGS_CONTACT_RINGTONE)
    }

    override fun cancel() {}
}
