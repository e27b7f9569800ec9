/*
 * Registers a saved audio file with the media library and sets its ringtone, notification or alarm
 * flags, and also provides small helpers for cache copies, MediaStore deletes and lookups, network
 * checks, duration text, sharing, snackbars and toasts. Registration takes two steps:
 * addRingtoneToLibrary starts a media scan, and its completion listener passes the scanned uri to
 * updateRingtoneMediaStore. That method writes the columns and reports through the success or
 * failure callback. The helpers keep no state between calls and get everything they need from
 * their parameters.
 */
package app.utils

import android.app.Activity
import android.app.AlarmManager
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import android.webkit.MimeTypeMap
import android.widget.Toast

import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult

import androidx.core.content.ContextCompat

import app.ringtone.Ringtone

import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zenlenor.mp3ringtonesfreedownload.R

import java.io.File
import java.io.FileOutputStream

import ringtone.ui.RingtoneTarget

/**
 * Utils has no instance members; every helper sits in the companion object and takes the Context
 * or Activity it works on.
 */
class Utils {
    companion object {

        /**
         * Runs from the scan completion listener with the uri the scanner produced. It writes the
         * file path, title, MIME type and the three purpose flags into that row, then reports
         * success only if the update touched a row.
         */
        private fun updateRingtoneMediaStore(
            absolutePath: String,
            ringtone: Ringtone,
            userActionStarted: RingtoneTarget,
            context: Context,
            onRingtoneAddedToLibrarySuccess: (Uri) -> Unit,
            onRingtoneAddedToLibraryFailed: (Exception) -> Unit,
            path: String?,
            uri: Uri?
        ) {

            // A null uri means the scan produced no MediaStore entry, so no update is tried and
            // the failure callback gets the exception instead.
            if (uri != null) {
                val values = ContentValues().apply {
                    put(MediaStore.MediaColumns.DATA, absolutePath)
                    put(MediaStore.MediaColumns.TITLE, ringtone.fileName)
                    // The MIME type comes from MimeTypeMap for paths ending in ".mp3" or ".wav".
                    // The match is case-sensitive, so "tone.MP3" or "tone.ogg" both fall through
                    // to the literal "audio/mp3".
                    put(
                        MediaStore.MediaColumns.MIME_TYPE,
                        if (absolutePath.endsWith(".mp3")) {
                            MimeTypeMap.getSingleton()
                                .getMimeTypeFromExtension("mp3")
                        } else if (absolutePath.endsWith(".wav")) {
                            MimeTypeMap.getSingleton()
                                .getMimeTypeFromExtension("wav")
                        } else {
                            "audio/mp3"
                        }
                    )
                    // Each flag is written as an explicit true or false, so a row first saved as
                    // an alarm and later saved as a notification has IS_ALARM cleared. RINGTONE,
                    // CONTACT_RINGTONE and WIDGET set IS_RINGTONE, NOTIFICATION sets
                    // IS_NOTIFICATION, and ALARM and TIMER set IS_ALARM.
                    put(
                        MediaStore.Audio.Media.IS_RINGTONE,
                        userActionStarted == RingtoneTarget.RINGTONE || userActionStarted == RingtoneTarget.CONTACT_RINGTONE || userActionStarted == RingtoneTarget.WIDGET
                    )
                    put(MediaStore.Audio.Media.IS_NOTIFICATION, userActionStarted == RingtoneTarget.NOTIFICATION)
                    put(
                        MediaStore.Audio.Media.IS_ALARM,
                        userActionStarted == RingtoneTarget.ALARM || userActionStarted == RingtoneTarget.TIMER
                    )
                }

                // With a null selection, only the row named by the uri is updated; a result of
                // zero goes to the failure callback rather than throwing.
                val rowsUpdated: Int = context.contentResolver.update(uri, values, null, null)
                Log.d("MediaScanner", "Updated $rowsUpdated rows for $uri")
                if (rowsUpdated > 0) {
                    onRingtoneAddedToLibrarySuccess(uri)
                } else {
                    onRingtoneAddedToLibraryFailed(Exception("rowsUpdated = 0 on devices SDK<29"))
                }

            } else {
                onRingtoneAddedToLibraryFailed(Exception("MediaScannerConnection uriScanned is null on devices SDK<29"))
            }

        }

        /**
         * Returns as soon as the scan is requested; one of the two callbacks runs later, when the
         * scanner calls back, so callers must not expect a result on return.
         */
        fun addRingtoneToLibrary(absolutePath: String,
                                 ringtone: Ringtone,
                                 context: Context,
                                 userActionStarted: RingtoneTarget,
                                 onRingtoneAddedToLibrarySuccess: (Uri) -> Unit,
                                 onRingtoneAddedToLibraryFailed: (Exception) -> Unit) {

            MediaScannerConnection.scanFile(
                context,
                arrayOf(absolutePath),
                arrayOf("audio/*")) { path, uri ->
                updateRingtoneMediaStore(
                    absolutePath,
                    ringtone,
                    userActionStarted,
                    context,
                    onRingtoneAddedToLibrarySuccess,
                    onRingtoneAddedToLibraryFailed,
                    path,
                    uri
                )
            }
        }

        /**
         * The resolved file path is used only to borrow the extension. The bytes are read through
         * the content resolver from the uri, so destinationFileName "cut" with a source resolving
         * to "/music/a.mp3" yields cacheDir/cut.mp3.
         */
        fun copyToCacheFile(uriOfSourceFile: Uri, destinationFileName: String, context: Context): File {

            val resolvedOriginalFilePath: String = PathUtils.getPath(context, uriOfSourceFile)
            val originalFile = File(resolvedOriginalFilePath)
            val extension: String = originalFile.extension

            val cacheDirFileToBeTrimmed = File(context.cacheDir,"$destinationFileName.$extension")
            // FileOutputStream truncates any earlier file of the same name. If openInputStream
            // returns null, the empty file is still returned.
            FileOutputStream(cacheDirFileToBeTrimmed).use { output ->
                context.contentResolver.openInputStream(uriOfSourceFile)?.use { input ->
                    input.copyTo(output)
                }
            }
            return cacheDirFileToBeTrimmed
        }

        /**
         * Any exception from the delete is caught, logged and recorded to Crashlytics, so callers
         * never see a failure, and the deleted row count is ignored.
         */
        fun deleteMediaRecord(uri: Uri, context: Context) {

            try {
                context.contentResolver.delete(uri, null, null)
            } catch (exception: Exception) {
                exception.printStackTrace()
                Log.e("appdebug", "deleteFileAndMediaTableRecord: Can not delete!!!")
                FirebaseCrashlytics.getInstance().recordException(exception)
            }

        }

        fun getAlarmManager(context: Context): AlarmManager {
            return context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        }

        //Checks if the ringtone has already been created. If it has, its uri is returned, otherwise null.
        fun findExistingRingtoneUri(
            inDestinationDirectory: String,
            displayName: String,
            context: Context
        ): Uri? {

            // Only the id is needed to build the uri; the name and relative path are read back for
            // the log line.
            val projection = arrayOf(
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.RELATIVE_PATH,
            )

            val selection = "${MediaStore.Audio.Media.RELATIVE_PATH}=? AND ${MediaStore.Audio.Media.DISPLAY_NAME}=?"
            Log.d("appdebug", "getExistingRingtoneUriOrNull: selection query is: $selection")
            // RELATIVE_PATH is stored with a trailing slash, so "Ringtones" and "bell.mp3" become
            // the arguments "Ringtones/" and "bell.mp3", and both must match exactly.
            val selectionArgs = arrayOf(
                "$inDestinationDirectory/",
                displayName
            )

            // query may return a null cursor, and use closes the cursor once the block yields the
            // uri or null.
            val existingRingtone = context.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                null
            )?.use { cursor ->
                if (cursor.count >= 1) {
                    Log.d("appdebug", "getExistingRingtoneUriOrNull: has cursor result")
                    // When several rows match, only the first one the cursor returns is used.
                    cursor.moveToFirst()
                    val id = cursor.getLong(cursor.getColumnIndexOrThrow((MediaStore.Audio.Media._ID)))
                    val name = cursor.getString(cursor.getColumnIndexOrThrow((MediaStore.Audio.Media.DISPLAY_NAME)))
                    val path = cursor.getString(cursor.getColumnIndexOrThrow((MediaStore.Audio.Media.RELATIVE_PATH)))

                    // The row id is appended to the external audio uri, so id 42 gives that
                    // collection uri followed by "/42".
                    val uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id)

                    Log.d("appdebug", "getExistingRingtoneUriOrNull: Ringtone uri update $name $path $uri")
                    uri
                } else {
                    null
                }
            }

            // This null covers both a null cursor and a query with no matching rows.
            if (existingRingtone == null) {
                Log.d("appdebug", "getExistingRingtoneUriOrNull: Ringtone not created yet")
                return null
            }

            return existingRingtone
        }

        /**
         * Returns true only when there is an active network that reports itself connected; a null
         * context gives false without a lookup.
         */
        fun isNetworkAvailable(context: Context?): Boolean {
            if (context == null) return false
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            return activeNetworkInfo != null && activeNetworkInfo.isConnected
        }

        /**
         * True as soon as finishing has begun, not only after the activity has been destroyed.
         */
        fun isActivityFinishedOrDestroyed(activity: Activity): Boolean {
            return activity.isFinishing || activity.isDestroyed
        }

        fun formatDuration(milliseconds: Long): String {
            val hours = (milliseconds / (1000 * 60 * 60)).toInt()
            // The remainder is under 3,600,000, so it fits in an Int before dividing. For example,
            // 3,725,000 ms gives hours 1, minutes 2 and seconds 5, which formats as "1:02:05".
            val minutes = (milliseconds % (1000 * 60 * 60)).toInt() / (1000 * 60)
            // Seconds are the remainder within the current minute, so 125,000 ms gives 5 here and
            // 2 minutes above.
            val seconds = (milliseconds % (1000 * 60) / 1000).toInt()
            val strHour = if (hours > 0) "$hours:" else ""
            val strMinute = if (hours > 0 && minutes < 10) "0$minutes:" else "$minutes:"
            // Seconds are zero-padded, minutes only after an hour, and the hour part is dropped
            // when it is zero, so 65,000 ms formats as "1:05".
            val strSecond = if (seconds < 10) "0$seconds" else "" + seconds
            return "$strHour$strMinute$strSecond"
        }

        /**
         * A plain-text ACTION_SEND intent is started directly, without a chooser; a null context
         * skips the launch silently.
         */
        fun shareText(text: String, context: Context?) {
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.putExtra(Intent.EXTRA_TEXT, text)
            sendIntent.type = "text/plain"
            context?.startActivity(sendIntent)
        }

        /**
         * Suspends until the snackbar leaves the screen, and onActionClick runs only when the user
         * taps the action.
         */
        suspend fun showComposeSnackBar(
            message: String,
            actionLabel: String,
            snackbarHostState: SnackbarHostState,
            onActionClick: (() -> Unit)? = null
        ) {

            // withDismissAction false hides the close icon, so Dismissed means it timed out or was
            // dismissed some other way.
            val result = snackbarHostState.showSnackbar(
                message = message,
                actionLabel = actionLabel,
                withDismissAction = false
            )
            when (result) {
                SnackbarResult.Dismissed -> {
                    Log.d("appdebug", "Snackbar dismissed")
                }
                SnackbarResult.ActionPerformed -> {
                    Log.d("appdebug", "RecordButton: Snackbar action performed")
                    onActionClick?.invoke()
                }
            }
        }

        fun showSnackBar(messageResId: Int, activity: Activity, onActionClick: (() -> Unit)? = null) {

            // LENGTH_INDEFINITE keeps the bar attached to the window's root view until it is
            // dismissed, for example by the OK action below.
            val snackBar = Snackbar.make(
                activity.window.decorView.rootView,
                messageResId,
                Snackbar.LENGTH_INDEFINITE
            )
            // The callback runs before dismiss, so it runs while the bar is still shown.
            snackBar.setAction(R.string.dialog_ok) {
                onActionClick?.invoke()
                snackBar.dismiss()
            }
            snackBar.setActionTextColor(ContextCompat.getColor(activity, R.color.primary))
            snackBar.setBackgroundTint(ContextCompat.getColor(activity, R.color.surface))
            snackBar.show()
        }

        /**
         * Shows a short toast only when both the context and the message are non-null; otherwise
         * it does nothing.
         */
        fun showToast(context: Context?, message: String?) {
            if (context != null) {
                if (message != null) {
                    Toast.makeText(
                        context,
                        message,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }
}
