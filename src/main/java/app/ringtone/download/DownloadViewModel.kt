/*
 * Gets a ringtone onto the device and into the shared media library, in a folder chosen by the
 * current target of the shared RingtoneViewModel. startDownload either copies an incoming URI at
 * once or enqueues a DownloadManager request and stores its id on the ringtone. The receiver
 * registered in init matches completion broadcasts to that id and, on success, streams the file
 * into the library. Copying uses direct file writes below Android 10 and MediaStore from then on,
 * then records the URI, saves the ringtone and may resume a pending action. The name fields set by
 * startDownload are read by every later copy.
 */
package app.ringtone.download

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.utils.Utils
import com.zenlenor.mp3ringtonesfreedownload.R
import com.zenlenor.ringtoneapps.BaseApplication
import com.zenlenor.ringtoneapps.MainActivity
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ringtone.ui.RingtoneTarget
import ringtone.ui.RingtoneViewModel

/* Create DownloadViewModel which provides access to DownloadManager
 * and notifies listeners that the download has started and of its progress.
 */
class DownloadViewModel(
    context: Context
    , val sharedViewModel: RingtoneViewModel
): ViewModel(), DownloadErrorHandler {
    /**
     * Held weakly so the view model does not keep the context alive; every use tolerates get()
     * returning null, in which case registering, copying and unregistering are skipped without an
     * error.
     */
    private val contextRef=WeakReference(context)
    /**
     * Obtained from the application object rather than the passed context, so it does not depend
     * on the weak reference still holding a value.
     */
    val downloadManager: DownloadManager = BaseApplication.getInstance().
    getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    /**
     * Keyed by ringtone id; the receiver only notifies the listener stored under the id of the
     * ringtone currently held by sharedViewModel.
     */
    private var listeners: MutableMap<Int, DownloadListener> = mutableMapOf()

    /**
     * Set by startDownload from the first 100 characters of the ringtone's file name and read
     * again by copyRingtoneToLibrary for the file name, display name and title, so both steps must
     * concern the same ringtone.
     */
    private var fileBaseName: String=""
    /**
     * Taken from the text after the last dot of the original location, with mp3 used when there is
     * no dot; a location ending in tone.ogg gives ogg. It also selects the MIME type stored in
     * MediaStore.
     */
    private var fileExtension: String=""

    /* Listen for download complete:
     * - Download may be completed immediately after it's requested
     * - When completed: broadcast receives event with the download id.
     * If it's id of current ringtone: ringtone can be used
     */
    private val downloadReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A missing intent or extra becomes -1, which the check below rejects, so such
            // broadcasts do no work.
            val downloadId = intent?.getLongExtra(
                DownloadManager.EXTRA_DOWNLOAD_ID, -1
            ) ?: -1
            Log.d("appdebug", "onReceive: $downloadId")

            // Only the ringtone currently held by the shared view model is matched, so a
            // completion whose id differs from that ringtone's stored downloadId is ignored.
            val ringtone= sharedViewModel.ringtone.value
            // skip intents activated from other sources
            ringtone?.let {
                if (downloadId > -1 && downloadId == it.downloadId) {
                    val query = DownloadManager.Query()
                    query.setFilterById(downloadId)
                    // The broadcast carries only the id, so the outcome is looked up in
                    // DownloadManager by filtering on that id.
                    val cursor = downloadManager.query(query)
                    if (cursor != null && cursor.moveToFirst()) {
                        Log.d("appdebug", "Found this download in queue")
                        val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                        // Pending, running and paused all count as still loading; the other two
                        // statuses end the download one way or the other.
                        when (status) {
                            DownloadManager.STATUS_PENDING
                                ,DownloadManager.STATUS_RUNNING
                                ,DownloadManager.STATUS_PAUSED -> {
                                Log.d("appdebug", "Status - $status (in progress)")
                                listeners[it.id]?.onStatusChanged(downloadId,LoadState.LOADING)
                            }

                            DownloadManager.STATUS_SUCCESSFUL -> {
                                Log.d("appdebug", "Status - successful")
                                // The copy runs inside onReceive, on the thread that delivers the
                                // broadcast; use closes the stream afterwards, and
                                // copyRingtoneToLibrary deletes the item behind this URI once its
                                // copy has succeeded.
                                val downloadUri = downloadManager.getUriForDownloadedFile(it.downloadId)
                                downloadUri.let {uriToProcess ->
                                    context?.contentResolver?.openInputStream(uriToProcess)
                                        .use {inputStream ->
                                            copyRingtoneToLibrary(inputStream, uriToProcess)
                                        }
                                }
                                // Sent after the copy returns; failures inside the copy are
                                // reported separately through onError.
                                listeners[it.id]?.onStatusChanged(downloadId, LoadState.SUCCESS)
                                // Toast message
                                viewModelScope.launch(Dispatchers.Main) {
                                    Toast.makeText(
                                        context,
                                        context?.resources?.getString(R.string.ringtone_is_downloaded),
                                        Toast.LENGTH_SHORT
                                    ).apply{
                                        show()
                                    }
                                }
                            }
                            DownloadManager.STATUS_FAILED -> {
                                // The listener goes back to IDLE, and onError then resets the
                                // shared target to NONE.
                                listeners[it.id]?.onStatusChanged(downloadId,LoadState.IDLE)
                                onError(Exception("DownloadManager.STATUS_FAILED"))
                            }
                        }
                    }
                    // Reached on every path, including when the cursor has no row.
                    cursor?.close()
                }
            }
        }
    }

    /**
     * Registration happens once per view model and is undone in onCleared; if the context is
     * already gone, no receiver is registered.
     */
    init {
        val context=contextRef.get()
        // RECEIVER_EXPORTED exists from Android 13 (TIRAMISU), so the flagged call is limited to
        // those releases and older ones use the two-argument form.
        if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
            context?.registerReceiver(
                downloadReceiver,
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED
            )
        }
        else {
            context?.registerReceiver(
                downloadReceiver,
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
            )
        }
    }

    /**
     * A second call with the same ringtone id replaces the earlier listener; removeListener stops
     * updates.
     */
    fun addListener(id:Int, listener: DownloadListener) {
        listeners[id]=listener
    }
    /* Start download of file from origin URL: schedule DownloadManager task
     */
    fun startDownload(incomingIntentData: Uri?) {
        // Read once here; the name and extension go into fields because the copy may run much
        // later, from the receiver.
        val ringtone= sharedViewModel.ringtone.value
        fileBaseName =ringtone?.fileName?.take(100).toString()
        fileExtension = ringtone?.locationOriginal?.substringAfterLast(".","mp3").toString()

        // With incoming data the stream is copied at once, with no DownloadManager request and no
        // listener update; null is passed as the source, so nothing is deleted afterwards.
        if (incomingIntentData != null) {
            Log.d("appdebug", "Downloading ringtone${ringtone?.fileName} from $incomingIntentData")
            // coming from outside intent: get original file
            contextRef.get()?.contentResolver?.openInputStream(incomingIntentData).use {
                copyRingtoneToLibrary(it, null)
            }
        }
        else {
            Log.d("appdebug", "Downloading ringtone $fileBaseName.$fileExtension from ${ringtone?.locationOriginal}")
            val ringtoneUrl = ringtone?.locationOriginal
            // An empty location is reported through onError without enqueuing anything.
            if (ringtoneUrl != "") {
                try {
                    Uri.parse(ringtoneUrl)?.also {
                        val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        // Canonical resolution catches names that leave the Downloads folder: a
                        // base name of ../tone resolves to the parent of Downloads and is rejected
                        // before any request is made.
                        if (!isInsideDirectory(downloadsDir, File(downloadsDir, "/$fileBaseName.$fileExtension")))
                            throw Exception("Invalid ringtone file name")
                        DownloadManager.Request(it).apply {
                            // The system notification stays visible during the download and after
                            // it completes.
                            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                            setTitle(ringtone?.fileName)
                            // Uses the same relative name that was just checked, so the checked
                            // path and the destination agree.
                            setDestinationInExternalPublicDir(
                                Environment.DIRECTORY_DOWNLOADS,
                                "/$fileBaseName.$fileExtension"
                            )
                        }.let { request ->
                            // enqueue puts the download request in the queue.
                            var downloadID = downloadManager.enqueue(request)
                            // The receiver compares completion broadcasts with this field, so it
                            // must be set on the same ringtone object that sharedViewModel still
                            // holds when the broadcast arrives.
                            ringtone?.downloadId = downloadID
                            Log.d(
                                "appdebug", "Request was sent with download ID"
                                        + " ${ringtone?.downloadId}"
                            )
                            // Listeners see LOADING as soon as the request is queued, before any
                            // broadcast arrives.
                            ringtone?.id?.let{ id ->
                                listeners[id]?.onStatusChanged(downloadID, LoadState.LOADING)
                            }
                        }
                    }
                } catch (ex: Exception) {
                    // Parsing, name validation and enqueue failures all end here; onError also
                    // resets the target.
                    onError(ex)
                }
            }
            else onError(Exception("No download url provided"))
        }
    }
    /*
     * Copy ringtone to MediaStore library - into the directory matching
     * the current target
     */
    fun copyRingtoneToLibrary(inputStream: InputStream?, sourceUri: Uri?) {
        // Without a live context nothing is copied and no error is reported.
        val context=contextRef.get()?: return
        // Ringtone and contact ringtone go to Ringtones, notification to Notifications, alarm and
        // timer to Alarms, everything else to Music; a subfolder named after the package is added
        // below it in both branches.
        val fileSystemPath: String = when (sharedViewModel.target) {
            RingtoneTarget.RINGTONE
            , RingtoneTarget.CONTACT_RINGTONE ->
                Environment.DIRECTORY_RINGTONES

            RingtoneTarget.NOTIFICATION ->
                Environment.DIRECTORY_NOTIFICATIONS

            RingtoneTarget.ALARM
            , RingtoneTarget.TIMER ->
                Environment.DIRECTORY_ALARMS

            RingtoneTarget.EDIT_RINGTONE
            , RingtoneTarget.WIDGET ->
                Environment.DIRECTORY_MUSIC

            else -> Environment.DIRECTORY_MUSIC
        }
        // Gathers a failure from either branch, or a missing stream, so onError is called once and
        // the source deletion at the end is skipped.
        var exception: Exception? = null
        inputStream?.let {
            try {
                // Below Android 10 (Q) the file is written straight to public storage; from Q on
                // it is created through MediaStore with a RELATIVE_PATH.
                if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                    //if(SDK < Android 10): use file system operations
                    val targetFileDir = File(
                        Environment.getExternalStoragePublicDirectory(fileSystemPath),
                        context.packageName
                    )
                    // Creates the package subfolder when needed; if that fails, opening the output
                    // stream below throws and the catch reports it.
                    targetFileDir.mkdirs()
                    val targetFile = File(
                        targetFileDir,
                        "/$fileBaseName.$fileExtension"
                    )
                    // Same canonical-path check as in startDownload, here against the package
                    // subfolder.
                    if (!isInsideDirectory(targetFileDir, targetFile))
                        throw Exception("Invalid ringtone file name")

                    // An older file of the same name is removed before writing.
                    if (targetFile.exists()) targetFile.delete()
                    // copy bytes from incoming input stream to ringtone file
                    FileOutputStream(targetFile).use { inputStream.copyTo(it) }
                    // This branch reaches onRingtoneAddedToLibrarySuccess and onError only through
                    // the two method references passed here; the !! throws when no ringtone is
                    // held, and the catch turns that into a copy error.
                    Utils.addRingtoneToLibrary(
                        targetFile.path, sharedViewModel.ringtone.value!!
                        , context
                        , sharedViewModel.target
                        , this::onRingtoneAddedToLibrarySuccess
                        , this::onError
                    )
                } else {
                    //if(SDK >= Android 10): use media store operations
                    val resolver = context.contentResolver
                    // Looks for a record with the same name in the same relative folder, so a
                    // repeated copy replaces it instead of adding a second entry.
                    val targetUri =
                        Utils.findExistingRingtoneUri(
                            "${fileSystemPath}/${context.packageName}",
                            "$fileBaseName.$fileExtension"
                            ,context
                        )

                    if (targetUri != null) Utils.deleteMediaRecord(targetUri,context)

                    //create new record in media library
                    val contentValues = ContentValues().apply {
                        // The base name, without extension, serves as both display name and title.
                        put(
                            MediaStore.MediaColumns.DISPLAY_NAME
                            , fileBaseName
                        )
                        put(MediaStore.MediaColumns.TITLE, fileBaseName)
                        // All four audio flags are set, so the one record is listed as ringtone,
                        // notification, alarm and music whatever the target is.
                        put(MediaStore.Audio.Media.IS_RINGTONE, true)
                        put(MediaStore.Audio.Media.IS_NOTIFICATION, true)
                        put(MediaStore.Audio.Media.IS_ALARM, true)
                        put(MediaStore.Audio.Media.IS_MUSIC, true)
                        // An unknown extension gives a null MIME type, which is stored as null.
                        put(
                            MediaStore.MediaColumns.MIME_TYPE, MimeTypeMap
                                .getSingleton().getMimeTypeFromExtension(fileExtension)
                        )
                        // Must match the folder passed to findExistingRingtoneUri, or an earlier
                        // record would not be found and replaced.
                        put(
                            MediaStore.MediaColumns.RELATIVE_PATH
                            , "$fileSystemPath/${context.packageName}"
                        )
                    }
                    // write the ringtone to the newly created record
                    with(
                        resolver.insert(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            contentValues
                        )
                            ?: throw Exception("SDK >= 29 - uri is null")
                    ) {
                        // open stream
                        context.contentResolver.openOutputStream(this, "rwt")
                            .use { outStream ->
                                if (outStream == null) throw Exception("SDK >= 29 - output stream is null")
                                // The stream was opened in mode rwt, which truncates, so the
                                // record holds exactly the bytes copied here.
                                inputStream.copyTo(outStream)
                                // Runs inside use, before the output stream is closed.
                                onRingtoneAddedToLibrarySuccess(this)
                            }
                    }
                }
            } catch (ex: Exception) {
                // Kept rather than reported here so the error path and the skip of the source
                // deletion are handled in one place below.
                exception = ex
            }
        } ?: run {
            exception = Exception("input stream is null")
        }
        exception?.let {
            // Wraps the original message; the early return keeps the source item when copying
            // failed.
            onError(Exception("Exception in copy ringtone, message is: ${it.message}"))
            return
        }
        sourceUri?.let {
            // Only the receiver passes a source URI, so this removes the finished download after
            // its copy succeeded; a failed delete is ignored because the library copy already
            // exists.
            try {context.contentResolver.delete(it, null, null)} catch (ex: Exception){}
        }
    }

    /**
     * Delegates to the DownloadErrorHandler handling first, then clears the shared target to NONE.
     */
    override fun onError(exception: Throwable) {
        super.onError(exception)
        sharedViewModel.target=RingtoneTarget.NONE
    }
    fun removeListener(id:Int) {
        // Removing an id that was never added does nothing.
        listeners.remove(id)
    }

    private fun isInsideDirectory(dir: File, file: File): Boolean {
        val basePath = dir.canonicalPath
        val filePath = file.canonicalPath
        // Canonical paths resolve .. and symbolic links; the appended separator keeps a sibling
        // such as Downloads2 from passing as inside Downloads, and the folder itself never counts
        // as inside.
        return filePath.startsWith(basePath + File.separator)
    }

    override fun onCleared(){
        super.onCleared()
        // Undoes the registration made in init and drops all listeners so none are called after
        // the view model is gone.
        contextRef.get()?.unregisterReceiver(downloadReceiver)
        listeners.clear()
    }
    /*
     * After ringtone is added to the library: store its content URI for
     * the current target, save the ringtone to the database and resume
     * a pending action on the RINGTONE_OPTIONS screen
     */
    private fun onRingtoneAddedToLibrarySuccess(uri: Uri) {
        // update status
        val ringtone=sharedViewModel.ringtone.value
        // The URI goes into the location field that matches the target, mirroring the folder
        // choice in copyRingtoneToLibrary; targets not listed, or a null ringtone, leave nothing
        // changed.
        ringtone?.let{
            when (sharedViewModel.target) {
                RingtoneTarget.RINGTONE
                ,RingtoneTarget.CONTACT_RINGTONE -> {
                    it.locationFileSystemRingtone = uri.toString()
                }
                RingtoneTarget.NOTIFICATION -> {
                    it.locationFileSystemNotification = uri.toString()
                }
                RingtoneTarget.ALARM
                ,RingtoneTarget.TIMER -> {
                    it.locationFileSystemAlarm = uri.toString()
                }
                RingtoneTarget.EDIT_RINGTONE
                ,RingtoneTarget.WIDGET -> {
                    it.locationFileSystem= uri.toString()
                }
                else->{}
            }
        }
        // The database insert runs on the IO dispatcher, is skipped while permissionRequested is
        // set and only happens when the context is a MainActivity; the !! requires a ringtone to
        // still be held when the coroutine runs.
        viewModelScope.launch(Dispatchers.IO) {
            // save the ringtone to the database
            if (!sharedViewModel.permissionRequested) {
                (contextRef.get() as? MainActivity)?.ringtoneDao?.insertAll(
                    sharedViewModel.ringtone.value!!
                )
            }
            // Navigation state is read on the main thread; the pending action resumes only when
            // the current route is RINGTONE_OPTIONS.
            withContext(Dispatchers.Main) {
                // if the current destination is RINGTONE_OPTIONS: resume the pending action
                val destination = sharedViewModel.navController?.currentDestination?.route
                if (destination == "RINGTONE_OPTIONS") {
                    (contextRef.get() as? MainActivity)?.resumePendingAction()
                }
                Log.d(
                    "appdebug",
                    "Notifying observer: ringtone was updated - status & location"
                )
            }
        }
        // Logged right after launching, without waiting for the coroutine to finish.
        Log.d(
            "appdebug",
            "Started thread: ringtone was updated - status & location"
        )
    }
}
