package app.ringtone.download

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Error reporting shared by the view models: both default bodies log the error and record it.
 */
interface DownloadErrorHandler {
    fun onError(exception: Throwable) {
        handleError(exception)
    }

    fun handleError(exception: Throwable) {
        Log.e("appdebug", "handleError: ${exception.message}", exception)
        FirebaseCrashlytics.getInstance().recordException(exception)
    }
}
