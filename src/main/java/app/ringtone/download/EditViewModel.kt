/*
 * Runs an audio trimming editor. It copies the selected ringtone into a cache file and decodes it
 * on a worker thread. It then lays a waveform and two draggable markers over the audio, and shows
 * times and load progress through Compose state. Marker and waveform callbacks change startPos,
 * endPos and the scroll offset, all in waveform pixels, and updateViews pushes each change to the
 * views while also animating flings, eased scrolling and the playhead. The views must be wired
 * through the setters before initViewModel, which creates the main-thread handler, lays out the
 * markers, starts a 100 ms text refresh and begins loading. saveEdited writes the selection on
 * another thread as temp.m4a, or temp.wav if that fails, renames the ringtone and opens its
 * options screen. cleanup joins the worker threads and releases the player.
 */
package app.ringtone.download

import android.app.AlertDialog
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zenlenor.mp3ringtonesfreedownload.R
import com.zenlenor.ringtoneapps.BaseApplication
import com.zenlenor.ringtoneapps.MainActivity
import com.zenlenor.ringtoneapps.MarkerView
import com.zenlenor.ringtoneapps.WaveformView
import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale
import ringtone.ui.RingtoneInfo
import ringtone.ui.RingtonePlayer
import ringtone.ui.RingtoneViewModel
import app.ringtone.Ringtone
import tb.SoundFile
import app.utils.AppPreferences
import app.utils.Utils

/**
 * Receives touch and key callbacks from MarkerView and WaveformView, and turns them into
 * selection, scroll and playback changes on the main thread.
 */
class EditViewModel(
    context: Context,
    val sharedViewModel: RingtoneViewModel
) : ViewModel(), MarkerView.Listener,
    WaveformView.Listener, DownloadErrorHandler {

    // ---------------- Audio / ringtone state ----------------

    private var soundFile: SoundFile? = null
    /**
     * Cache copy of the selected ringtone that SoundFile.create decodes. Its path is also used for
     * the load error message.
     */
    private var tempFile: File? = null
    /**
     * Created only after a successful decode. While it is null, startPlayback returns without
     * doing anything.
     */
    private var player: RingtonePlayer? = null
    private var artistName: String? = null
    private var titleName: String? = null

    /**
     * Set by initViewModel from the selected ringtone in preferences. loadFromFile and saveEdited
     * read it, so they fail if they run before initViewModel.
     */
    private lateinit var ringtoneForEdit: Ringtone

    // ---------------- Views ----------------

    private var container: RelativeLayout? = null
    /**
     * These are supplied by the hosting screen through the setters. updateViews dereferences the
     * waveform and both markers with !!, so all three must be set before initViewModel runs.
     */
    private var waveformView: WaveformView? = null
    private var startMarker: MarkerView? = null
    private var endMarker: MarkerView? = null

    // ---------------- Layout / zoom ----------------

    private var marginLeft = 0
    /**
     * Pixel insets computed in initLayout from the display density. The top inset places the start
     * marker and the bottom inset places the end marker.
     */
    private var endMarginPx = 0
    private var topMarginPx = 0
    private var bottomMarginPx = 0
    /**
     * Display density from initLayout, passed to recomputeHeights whenever the waveform's sound or
     * zoom changes.
     */
    private var density = 0f

    // ---------------- Timing / positions ----------------

    private var maxPos = 0
    /**
     * Selection bounds in waveform pixels at the current zoom. The marker handlers keep them
     * between 0 and maxPos.
     */
    private var startPos = 0
    private var endPos = 0
    /**
     * Positions last formatted into startText and endText. Setting them to -1 forces the next
     * refresh to rewrite both texts.
     */
    private var lastStart = 0
    private var lastEnd = 0

    /**
     * X coordinate of the latest touch-down. Marker drags, waveform drags and tap-to-play all
     * measure from it.
     */
    private var touchStart = 0f
    /**
     * startOffset is the waveform pixel at the left edge of the view. targetOffset is the value
     * updateViews eases startOffset toward when no fling is running.
     */
    private var startOffset = 0
    private var targetOffset = 0
    /**
     * Fling speed. Each updateViews call adds velocity / 30 to startOffset and moves velocity 80
     * closer to zero.
     */
    private var velocity = 0
    /**
     * Holds the millisecond position where the current playback started, as returned by
     * pixelsToMillisecs.
     */
    private var playbackPixel = 0
    /**
     * Millisecond position at which updateViews stops playback.
     */
    private var playbackLimit = 0

    /**
     * Measured waveform width, refreshed in waveformDraw. Half of it is used to centre markers and
     * the playhead.
     */
    private var viewWidth = 0

    // ---------------- Flags ----------------

    private var dragging = false
    /**
     * Tracks whether each marker currently has alpha 1. updateViews hides a marker once it scrolls
     * fully off the left edge and posts a call to show it again.
     */
    private var startMarkerVisible = false
    private var endMarkerVisible = false
    /**
     * Set by marker moves and cleared by focus or key-up. While it is set, waveformDraw does not
     * redraw just because the scroll is still easing toward its target.
     */
    private var markerTouched = false
    /**
     * True while decoding runs. updateProgress returns it to the decoder callback, and
     * cancelLoading and cleanup clear it.
     */
    private var loading = false
    private var finished = false
    private var cancelled = false
    /**
     * Passed to writeFile or writeWavFile when the selection is saved.
     */
    private var fadeIn = false
    private var fadeOut = false

    // ---------------- Threads / handler ----------------

    private var playbackHandler: Handler? = null
    private var loadThread: Thread? = null
    private var renderThread: Thread? = null
    private var saveThread: Thread? = null
    private var dialog: AlertDialog? = null
    /**
     * Time of the last progress update published during loading, used to throttle updates to one
     * per 100 ms.
     */
    private var lastProgressTime = 0L

    // ---------------- Touch helper state ----------------
    private var touchStartTime: Long = 0
    /**
     * Selection at marker touch-down. Drag moves are applied to these saved values, so small
     * movements do not add up.
     */
    private var touchStartStart = 0
    private var touchStartEnd = 0
    /**
     * Scroll offset at waveform touch-down. Drag moves are measured from it.
     */
    private var startOffsetAtDrag = 0

    // ---------------- Compose-exposed state (for UI) ----------------

    var isLoading by mutableStateOf(false)

    /**
     * Null means the progress is indeterminate; otherwise it is a fraction from 0 to 1.
     */
    var loadingProgress by mutableStateOf<Float?>(null)

    var isPlaying by mutableStateOf(false)

    /**
     * Times are formatted as minutes:seconds:hundredths by formatTime.
     */
    var startText by mutableStateOf("00:00:00")

    var endText by mutableStateOf("00:00:00")

    var durationText by mutableStateOf("00:00:00")

    var titleText by mutableStateOf("")

    /**
     * After loading, holds the file type, sample rate, average bitrate and length of the audio.
     */
    var elapsedText by mutableStateOf("")

    private val appTitle = "MP3 Ringtones"
    /**
     * Inserted into the file name of every saved edit; mp3Label returns it.
     */
    private val editedMarker = "_edited_"
    private val progressStep = 0.01

    /**
     * The context is held weakly so that the ViewModel does not keep the activity alive. Every use
     * casts it to MainActivity.
     */
    private val contextRef = WeakReference(context)

    // Update runnable for marker positions
    private val updateRunnable = object : Runnable {
        override fun run() {
            // startText and endText are reformatted only when their position has changed since the
            // last tick. durationText is rewritten on every tick.
            if (startPos != lastStart) {
                lastStart = startPos
                startText = formatTime(startPos)
            }
            if (endPos != lastEnd) {
                lastEnd = endPos
                endText = formatTime(endPos)
            }
            durationText = formatTime(endPos - startPos)
            // Reposts itself every 100 ms on the main handler, until initViewModel or cleanup
            // removes it.
            playbackHandler!!.postDelayed(this, 100)
        }
    }

    // Called from Activity to wire views
    fun setContainer(view: RelativeLayout?) {
        container = view
    }

    fun setWaveform(view: WaveformView?) {
        waveformView = view
    }

    /**
     * The getters let the hosting screen read back the views it wired in.
     */
    fun getWaveform(): WaveformView? {
        return waveformView
    }

    fun setStartMarker(marker: MarkerView?) {
        startMarker = marker
    }

    fun getStartMarker(): MarkerView? {
        return startMarker
    }

    fun setMarkerEnd(marker: MarkerView?) {
        endMarker = marker
    }

    fun getMarkerEnd(): MarkerView? {
        return endMarker
    }

    // ---------------- Audio loading / file handling ----------------

    private fun loadFromFile() {
        // locationFileSystem holds a URI string. The file is copied into the cache so that the
        // decoder gets a plain file path.
        val uri = Uri.parse(ringtoneForEdit.locationFileSystem)
        tempFile = Utils.copyToCacheFile(
            uriOfSourceFile = uri,
            destinationFileName = "temp",
            context = contextRef.get() as MainActivity
        )
        Log.d("appdebug", "loadFromFile: ")
        // RingtoneInfo supplies the title and artist, and the title is shown in titleText.
        val ringtoneInfo = RingtoneInfo(
            activity = contextRef.get() as MainActivity,
            ringtone = ringtoneForEdit
        )
        titleName = ringtoneInfo.title
        artistName = ringtoneInfo.artist
        titleText = titleName ?: ""

        // The throttle clock starts now, so the first fraction is published after about 100 ms.
        // showProgress(false) sets a determinate progress of 0.
        lastProgressTime = currentTimeMillis()
        loading = true
        cancelled = false
        showProgress(false)

        // Decoding runs on a worker thread. Compose state is set directly from this thread, while
        // view work is posted to playbackHandler.
        loadThread = Thread {
            try {
                soundFile =
                    SoundFile.create(tempFile?.absolutePath) { fractionComplete ->
                        updateProgress(fractionComplete)
                    }

                // A null result leads to a toast about the file extension built by showLoadError
                // instead of opening the editor.
                if (soundFile == null) {
                    android.util.Log.d("appdebug", "run: mSoundFile is null")
                    isLoading = false
                    showLoadError(tempFile)
                    return@Thread
                }

                // The player is built only from a successfully decoded SoundFile.
                player = RingtonePlayer(mSoundFile = soundFile!!)
            } catch (e: Exception) {
                isLoading = false
                postError(e)
                return@Thread
            }

            // If loading is still true, the editor opens on the main thread. If cancelLoading ran,
            // the editor is left instead. If cleanup cleared loading without cancelling, nothing
            // is posted.
            if (loading) {
                playbackHandler?.post {
                    finishOpeningSoundFile()
                    isLoading = false
                }
            } else if (cancelled) {
                playbackHandler?.post { finishAndReset() }
            }
        }.apply { start() }
    }

    private fun showLoadError(file: File?) {
        // The lowercased name is split at dots. For example, "temp" gives one part and the
        // no-extension message, while "tone.xyz" gives the bad-extension message followed by
        // "xyz".
        val parts = file?.name?.lowercase(Locale.getDefault())?.split(Regex("\\."))
            ?.dropLastWhile { it.isEmpty() }
            ?.toTypedArray()

        val message = if (parts != null && parts.size < 2) {
            BaseApplication.getInstance().resources.getString(
                R.string.no_extension_error
            )
        } else {
            BaseApplication.getInstance().resources.getString(
                R.string.bad_extension_error
            ) + " " + parts!![parts.size - 1]
        }
        // Shown as built: showError would show only the generic error text. Nothing is shown
        // once the activity is gone.
        val ctx = contextRef.get() as? MainActivity ?: return
        ctx.runOnUiThread { Utils.showToast(ctx, message) }
    }

    /**
     * A fraction is published only if more than 100 ms have passed since the last one. For
     * example, with calls at 50 ms and 120 ms after the start, the first is dropped and the second
     * is shown.
     */
    private fun updateProgress(fractionComplete: Double): Boolean {
        val now = currentTimeMillis()
        if (now - lastProgressTime > 100) {
            loadingProgress = fractionComplete.toFloat()
            lastProgressTime = now
        }
        return loading
    }

    /**
     * The worker checks these flags only after decoding returns. It then posts finishAndReset
     * instead of opening the editor.
     */
    fun cancelLoading() {
        loading = false
        cancelled = true
    }

    private fun finishAndReset() {
        // Loading was cancelled: leave the editor and release everything.
        sharedViewModel.navController?.popBackStack()
        cleanup()
    }

    /**
     * Runs on the main thread once decoding is done. It gives the audio to the waveform, takes
     * maxPos from it, stops any scrolling motion and sets lastStart and lastEnd to -1 so the texts
     * refresh.
     */
    private fun finishOpeningSoundFile() {
        Log.d("appdebug", "finishOpeningSoundFile: mSoundFile = $soundFile")
        container?.visibility = View.VISIBLE
        waveformView?.setSoundFile(soundFile)
        waveformView?.recomputeHeights(density)
        maxPos = waveformView?.maxPos() ?: 0
        lastStart = -1
        lastEnd = -1

        dragging = false

        startOffset = 0
        targetOffset = 0
        velocity = 0

        // The default selection runs from 0 to 10 seconds and is cut at maxPos when the audio is
        // shorter.
        computeMarkerPixels()
        if (endPos > maxPos) {
            endPos = maxPos
        }

        elapsedText =
            "${soundFile?.getFileType()}, ${soundFile?.getSampleRate()} Hz, " +
                    "${soundFile?.getAvgBitrateKbps()} kbps, ${formatTime(maxPos)} "

        updateViews()
    }

    private fun handleSavedFile(file: File) {
        val bytes = file.length()
        // A written file of 512 bytes or less counts as a failed save. It is deleted and a failure
        // dialog is shown.
        if (bytes <= 512) {
            file.delete()
            val ctx = contextRef.get() as? MainActivity ?: return
            AlertDialog.Builder(ctx)
                .setTitle(R.string.alert_title_failure)
                .setMessage(R.string.too_small_error)
                .setPositiveButton(R.string.alert_ok_button, null)
                .setCancelable(false)
                .show()
        } else {
            // Open the options screen for the newly created ringtone
            sharedViewModel.selectRingtone(ringtoneForEdit)
            sharedViewModel.permissionRequested = true
            val navController = sharedViewModel.navController
            // The old options screen or the editor is popped inclusively, so Back from the new
            // options screen does not return to either.
            navController?.navigate("RINGTONE_OPTIONS") {
                if (sharedViewModel.navController?.previousBackStackEntry?.destination?.route == "RINGTONE_OPTIONS") {
                    popUpTo("RINGTONE_OPTIONS") { inclusive = true }
                } else {
                    popUpTo("EDIT_RINGTONE") { inclusive = true }
                }
            }
            cleanup()
        }
    }

    // ---------------- Player / playback ----------------

    @Synchronized
    private fun startPlayback(pos: Int) {
        if (isPlaying) {
            stopPlayback()
            return
        }
        if (player == null) {
            return  // still loading
        }
        try {
            playbackPixel = waveformView?.pixelsToMillisecs(pos) ?: 0
            playbackLimit = when {
                pos < startPos ->
                    waveformView?.pixelsToMillisecs(startPos) ?: 0

                pos > endPos ->
                    waveformView?.pixelsToMillisecs(maxPos) ?: 0

                else ->
                    waveformView?.pixelsToMillisecs(endPos) ?: 0
            }
            // When the audio reaches its natural end, stopPlayback still runs, so isPlaying
            // returns to false.
            player?.onCompletion {
                stopPlayback()
            }

            isPlaying = true
            player?.seekTo(playbackPixel)
            player?.play()
            // updateViews is called immediately so the playhead appears without waiting for a
            // redraw.
            updateViews()
        } catch (e: Exception) {
            val ctx = contextRef.get() as MainActivity
            ctx.runOnUiThread {
                postError(Exception(e))
            }
        }
    }

    @Synchronized
    private fun stopPlayback() {
        player?.let { mediaPlayer ->
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause()
            }
            // Do NOT release here; just pause. The player is released in cleanup.
        }
        // A playback position of -1 removes the playhead from the waveform.
        waveformView?.setPlayback(-1)
        isPlaying = false
    }

    // ---------------- Marker / layout updates ----------------

    @Synchronized
    private fun updateViews() {
        // Player playback positions
        if (isPlaying) {
            // The playhead is converted from milliseconds to pixels, and the scroll target is set
            // to centre it. Reaching playbackLimit ends playback.
            val now = player?.getCurrentPosition() ?: 0
            val frames =
                waveformView?.millisecsToPixels(now) ?: 0
            waveformView?.setPlayback(frames)
            setOffsetClamped(frames - (viewWidth / 2))
            if (now >= playbackLimit) {
                stopPlayback()
            }
        }

        // Scroll math
        if (!dragging) {
            // Worked example of a fling: velocity 500 moves the offset 16 and leaves 420, then 14
            // and 340, and so on, until a magnitude of 80 or less drops to 0. The offset is
            // clamped so the view centre stays within 0..maxPos.
            if (velocity != 0) {
                val dv = velocity / 30
                velocity = when {
                    velocity > 80 -> velocity - 80
                    velocity < -80 -> velocity + 80
                    else -> 0
                }
                startOffset += dv
                if (startOffset + (viewWidth / 2) > maxPos) {
                    startOffset = maxPos - (viewWidth / 2)
                    velocity = 0
                }
                if (startOffset < 0) {
                    startOffset = 0
                    velocity = 0
                }
                targetOffset = startOffset
            } else {
                // Without a fling, the offset moves a tenth of the remaining distance, and at
                // least one pixel. For example, a gap of 55 moves 5, and a gap of 7 moves 1.
                val delta = targetOffset - startOffset
                val step = when {
                    delta > 10 -> delta / 10
                    delta > 0 -> 1
                    delta < -10 -> delta / 10
                    delta < 0 -> -1
                    else -> 0
                }
                startOffset += step
            }
        }

        // The waveform receives the selection and offset before it is invalidated, so its redraw
        // matches the new state.
        waveformView?.setParameters(startPos, endPos, startOffset)
        waveformView?.invalidate()

        // Start marker
        var startXPosition =
            startPos - startOffset - marginLeft
        if (startXPosition + startMarker!!.width < 0) {
            if (startMarkerVisible) {
                startMarker?.alpha = 0f
                startMarkerVisible = false
            }
            startXPosition = 0
        } else if (!startMarkerVisible) {
            playbackHandler?.postDelayed({ startMarkerShown() }, 0)
        }

        // End marker
        var endXPosition =
            endPos - startOffset - endMarker!!.width + endMarginPx
        if (endXPosition + endMarker!!.width < 0) {
            if (endMarkerVisible) {
                endMarker?.alpha = 0f
                endMarkerVisible = false
            }
            endXPosition = 0
        } else if (!endMarkerVisible) {
            playbackHandler?.postDelayed({ endMarkerShown() }, 0)
        }

        val startLayoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        startLayoutParams.setMargins(
            startXPosition,
            topMarginPx,
            -startMarker!!.width,
            -startMarker!!.height
        )
        startMarker?.layoutParams = startLayoutParams

        val endLayoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The end marker sits bottomMarginPx above the waveform's measured bottom, while the start
        // marker sits topMarginPx below the top.
        endLayoutParams.setMargins(
            endXPosition,
            waveformView!!.measuredHeight - endMarker!!.height - bottomMarginPx,
            -startMarker!!.width,
            -startMarker!!.height
        )
        endMarker?.layoutParams = endLayoutParams
    }

    private fun startMarkerShown() {
        startMarkerVisible = true
        startMarker?.alpha = 1f
    }

    private fun endMarkerShown() {
        endMarkerVisible = true
        endMarker?.alpha = 1f
    }

    /**
     * The seek helpers centre a marker and redraw at once. The scroll helpers only set the target,
     * which updateViews eases toward on later calls.
     */
    private fun seekToStartMarker() {
        setOffsetAndRedraw(startPos - viewWidth / 2)
    }

    private fun seekToEndMarker() {
        setOffsetAndRedraw(endPos - viewWidth / 2)
    }

    private fun scrollToStartMarker() {
        setOffsetClamped(startPos - viewWidth / 2)
    }

    private fun scrollToEndMarker() {
        setOffsetClamped(endPos - viewWidth / 2)
    }

    // ---------------- Position helpers ----------------

    private fun formatTime(pixels: Int): String {
        return waveformView?.let { view ->
            if (view.isInitialized()) {
                val time = view.pixelsToSeconds(pixels)
                val minutes = time.toInt() / 60
                val seconds = time.toInt() % 60
                val fraction = time % 1.0
                val hundredths = (fraction * 100.0).toInt()
                String.format(
                    Locale.US,
                    "%02d:%02d:%02d",
                    minutes,
                    seconds,
                    hundredths
                )
            } else {
                "00:00:00"
            }
        } ?: "00:00:00"
    }

    /**
     * Limits a pixel position to the range 0..maxPos.
     */
    private fun clampPos(pos: Int): Int {
        return when {
            pos < 0 -> 0
            pos > maxPos -> maxPos
            else -> pos
        }
    }

    /**
     * Both seconds values are converted at the current zoom, so the default selection covers 0 s
     * to 10 s whatever the scale.
     */
    private fun computeMarkerPixels() {
        startPos = waveformView?.secondsToPixels(0.0) ?: 0
        endPos = waveformView?.secondsToPixels(10.0) ?: 0
    }

    /**
     * Ignored while a drag is in progress, so the finger keeps control of the scroll. For example,
     * with viewWidth 400 and maxPos 1000 the target is clamped to 0..800, keeping the view centre
     * inside the audio.
     */
    private fun setOffsetClamped(offset: Int) {
        if (dragging) {
            return
        }
        targetOffset = offset
        if (targetOffset + (viewWidth / 2) > maxPos) {
            targetOffset = maxPos - (viewWidth / 2)
        }
        if (targetOffset < 0) {
            targetOffset = 0
        }
    }

    private fun setOffsetAndRedraw(offset: Int) {
        setOffsetClamped(offset)
        updateViews()
    }

    /**
     * Blocks the caller until the thread ends. An interruption ends the wait early without an
     * error.
     */
    private fun joinThread(thread: Thread?) {
        if (thread != null && thread.isAlive) {
            try {
                thread.join()
            } catch (e: InterruptedException) {
                // ignore
            }
        }
    }

    /**
     * Based on nanoTime, so the throttle and tap timing are not affected by wall-clock changes.
     */
    private fun currentTimeMillis(): Long {
        return System.nanoTime() / 1000000
    }

    /**
     * Indeterminate progress is stored as null and determinate progress starts at 0.
     */
    private fun showProgress(indeterminate: Boolean) {
        isLoading = true
        if (indeterminate) {
            loadingProgress = null
        } else {
            loadingProgress = 0f
        }
    }

    // ---------------- Public actions from UI ----------------

    fun decrementStart() {
        // The nudge buttons move one pixel at a time. The start stays within 0..endPos, and the
        // end stays within startPos..maxPos.
        startPos--
        if (startPos<0){
            startPos = 0
        }
        updateViews()
    }

    fun incrementStart() {
        startPos++
        if (startPos > endPos) {
            startPos = endPos
        }
        updateViews()
    }

    fun incrementEnd() {
        if (endPos < maxPos) {
            endPos++
        }
        updateViews()
    }

    fun decrementEnd() {
        if (endPos > startPos) {
            endPos--
        }
        updateViews()
    }

    fun zoomIn() {
        waveformZoomIn()
    }

    fun zoomOut() {
        waveformZoomOut()
    }

    fun setZoomWidthInternal(zoomIn: Boolean) {
        // Playback is stopped before the waveform's scale changes, and the heights are recomputed
        // for the display density.
        stopPlayback()
        waveformView?.zoomWidth(zoomIn)
        waveformView?.recomputeHeights(density)
    }

    fun setZoomHeightInternal(zoomIn: Boolean) {
        stopPlayback()
        waveformView?.zoomHeight(zoomIn)
        waveformView?.recomputeHeights(density)
    }

    fun setZoomWidth(zoomIn: Boolean) {
        setZoomWidthInternal(zoomIn)
    }

    fun setZoomHeight(zoomIn: Boolean) {
        setZoomHeightInternal(zoomIn)
    }

    fun playFromStart() {
        startPlayback(startPos)
    }

    // Fades are applied to the saved file only.
    fun onFadeInClick(isFade: Boolean) {
        fadeIn = isFade
    }

    fun onFadeOutClick(isFade: Boolean) {
        fadeOut = isFade
    }

    fun mp3Label(): String {
        return editedMarker
    }

    // ---------------- Sound / DB interaction ----------------

    fun saveEdited() {
        if (isPlaying) {
            stopPlayback()
        }
        val startTime: Double = waveformView!!.pixelsToSeconds(startPos)
        val endTime: Double = waveformView!!.pixelsToSeconds(endPos)
        val startFrame: Int = waveformView?.secondsToFrames(startTime) ?: 0
        val endFrame: Int = waveformView?.secondsToFrames(endTime) ?: 0
        // A null progress during saving means no fraction is shown. Loading passes 0f because
        // updateProgress fills in the fraction.
        showProgress(true)

        // The frame bounds are copied into locals before the thread starts.
        val startLocal = startFrame
        val endLocal = endFrame
        saveThread = object : Thread() {
            override fun run() {
                // 1) Try creating M4A (AAC) directly from the current SoundFile
                var outFile = File(
                    BaseApplication.getInstance().filesDir,
                    "temp.m4a"
                )
                var fallbackWav = false
                try {
                    soundFile!!.writeFile(
                        outFile,
                        startLocal,
                        endLocal - startLocal,
                        fadeIn,
                        fadeOut
                    )
                } catch (e: Exception) {
                    // Deletes the partial M4A before falling back to WAV, so a broken file is
                    // never handed on.
                    if (outFile.exists()) {
                        outFile.delete()
                    }
                    e.printStackTrace()
                    android.util.Log.e(
                        "appdebug",
                        "Error: Failed to create ${outFile.absolutePath}"
                    )
                    FirebaseCrashlytics.getInstance().recordException(e)
                    fallbackWav = true
                }
                if (fallbackWav) {
                    // 2) Fallback: write WAV from the current SoundFile
                    outFile = File(BaseApplication.getInstance().filesDir, "temp.wav")
                    try {
                        soundFile?.writeWavFile(
                            outFile,
                            startLocal,
                            endLocal - startLocal,
                            fadeIn,
                            fadeOut
                        )
                    } catch (e2: Exception) {
                        isLoading = false
                        if (outFile.exists()) {
                            outFile.delete()
                        }
                        postError(e2)
                        return
                    }
                }

                // 3) Re-read the written file as a SoundFile
                try {
                    // The written file is decoded again only as a check. Its result is not kept,
                    // and an exception aborts the save before the ringtone is changed.
                    SoundFile.create(outFile.absolutePath) { /* ignore progress */ true }

                    // From here on, the ringtone's file-system location points to the newly
                    // written file.
                    ringtoneForEdit.locationFileSystem = Uri.fromFile(outFile).toString()
                    // The written file is the new ringtone's original, as for uploads and
                    // recordings, so its extension and type follow what was written.
                    ringtoneForEdit.locationOriginal = Uri.fromFile(outFile).toString()
                    // An already-edited name is cut where its marker begins before the marker and
                    // a fresh timestamp are appended. For example, "song_edited_123" becomes
                    // "song_edited_<millis>", and "my_song_edited_1" becomes "my_song_edited_<millis>".
                    if (ringtoneForEdit.fileName.contains(mp3Label())) {
                        val length: String = ringtoneForEdit.fileName
                        val shortString: String = length.substring(
                            0,
                            ringtoneForEdit.fileName.indexOf(mp3Label(), 0)
                        )
                        ringtoneForEdit.fileName =
                            shortString + mp3Label() + System.currentTimeMillis()
                    } else {
                        ringtoneForEdit.fileName = ringtoneForEdit.fileName +
                                mp3Label() +
                                System.currentTimeMillis()
                    }
                } catch (e: Exception) {
                    isLoading = false
                    postError(e)
                    return
                }

                // The progress is hidden, and the size check and navigation are posted to the main
                // thread.
                isLoading = false
                playbackHandler?.post {
                    handleSavedFile(outFile)
                }
            }
        }
        saveThread!!.start()
    }

    /**
     * Called from worker threads, so the dialog is shown on the UI thread, while the activity is
     * still there.
     */
    fun postError(e: Exception) {
        // Marshal UI work to the main thread
        val ctx = contextRef.get() as? MainActivity ?: return
        ctx.runOnUiThread {
            ctx.showError(e)
        }
    }

    // ---------------- Marker listener callbacks ----------------

    override fun waveformZoomIn() {
        // Does nothing when the waveform cannot zoom in any further. Pixel positions change with
        // the scale, so the selection and offset are taken from the waveform after zooming.
        if (waveformView?.canZoomIn()==true){
            // and if so, move the markers to the new start/end positions
            waveformView?.zoomIn()
            startPos = waveformView?.start?:0
            endPos = waveformView?.end?:0
            maxPos = waveformView?.maxPos()?:0
        // move the offset to the new start position
            startOffset = waveformView?.start?:0
            targetOffset = waveformView?.start?:0

            updateViews()
        }
    }

    override fun waveformZoomOut() {
        // Mirrors waveformZoomIn, and does nothing when the waveform cannot zoom out any further.
        if(waveformView?.canZoomOut()==true) {
            // and if so, move the markers to the new start/end positions
            waveformView?.zoomOut()
            startPos = waveformView?.start?:0
            endPos = waveformView?.end?:0
            maxPos = waveformView?.maxPos()?:0
            // move the offset to the new start position
            startOffset = waveformView?.start?:0
            targetOffset = waveformView?.start?:0

            updateViews()
        }
    }

    /**
     * Moving the start marker shifts the whole selection and keeps its length until the end
     * reaches maxPos. For example, start 100 and end 300 with dx 20 become 120 and 320. The end
     * marker moves alone, capped at maxPos.
     */
    override fun markerRight(marker: MarkerView, dx: Int) {

        markerTouched = true

        if (marker == startMarker) {
            val oldStart = startPos
            startPos += dx
            if (startPos > maxPos) {
                startPos = maxPos
            }

            endPos += startPos - oldStart
            if (endPos > maxPos) {
                endPos = maxPos
            }

            seekToStartMarker()
        }

        if (marker == endMarker) {
            endPos += dx
            if (endPos > maxPos) {
                endPos = maxPos
            }
            seekToEndMarker()
        }


        updateViews()
    }

    /**
     * For example, start 10 and end 200 with dx 30 clamp the start to 0, so both move by 10,
     * giving 0 and 190. When the end marker sits on the start marker, moving the end left carries
     * the start with it.
     */
    override fun markerLeft(marker: MarkerView, dx: Int) {

        markerTouched = true

        if (marker == startMarker) {
            val oldStart = startPos
            startPos -= dx
            startPos = clampPos(startPos)

            endPos -= (oldStart - startPos)
            endPos = clampPos(endPos)

            seekToStartMarker()
        }

        if (marker == endMarker) {
            if (endPos == startPos) {
                endPos -= dx
                endPos = clampPos(endPos)
                startPos = endPos
            } else {
                endPos -= dx
                endPos = clampPos(endPos)
            }
            seekToEndMarker()
        }

        updateViews()
    }

    /**
     * When a marker is released, dragging stops and the view is recentred on that marker.
     */
    override fun markerTouchEnd(marker: MarkerView) {

        dragging = false

        if (marker==startMarker){
            seekToStartMarker()
            }
        else{ // marker = end marker
            seekToEndMarker()
        }
    }

    override fun markerEnter(marker: MarkerView?) {

    }

    override fun markerDraw() {
    }

    /**
     * The marker is scrolled toward the centre by easing. updateViews is posted 100 ms later to
     * apply the new target.
     */
    override fun markerFocus(marker: MarkerView) {
        markerTouched = false
        if (marker == startMarker) {
            scrollToStartMarker()
        } else {
            scrollToEndMarker()
        }
        playbackHandler?.postDelayed({ updateViews() }, 100)
    }

    /**
     * Setting dragging makes setOffsetClamped ignore scroll targets until the touch ends.
     */
    override fun markerTouchStart(marker: MarkerView?, x: Float) {
        dragging = true
        touchStart = x
        touchStartStart = startPos
        touchStartEnd = endPos
    }

    /**
     * The finger's travel is added to the positions saved at touch-down. For example, touchStart
     * 200, x 230, start 100 and end 400 give 130 and 430 for a start-marker drag. An end-marker
     * drag cannot go below startPos.
     */
    override fun markerTouchMove(marker: MarkerView, x: Float) {
        val delta = x - touchStart
        if (marker === startMarker) {
            startPos = clampPos((touchStartStart + delta).toInt())
            endPos = clampPos((touchStartEnd + delta).toInt())
        } else {
            endPos = clampPos((touchStartEnd + delta).toInt())
            if (endPos < startPos) endPos = startPos
        }
        updateViews()
    }

    override fun markerKeyUp() {
      markerTouched = false
        updateViews()
    }

    // region ---------------- WaveformView listener callbacks ----------------

    override fun waveformTouchStart(x: Float) {
        // Stops any fling and records where and when the touch began.
        dragging = true
        touchStart = x
        startOffsetAtDrag = startOffset
        velocity = 0
        touchStartTime = currentTimeMillis()
    }

    override fun waveformTouchMove(x: Float) {
        // Dragging left raises the offset. The result is clamped to 0..maxPos.
        startOffset = clampPos((startOffsetAtDrag + (touchStart - x)).toInt())
        updateViews()
    }

    /**
     * The velocity is negated so the content follows the swipe. Later updateViews calls then decay
     * it.
     */
    override fun waveformFling(velocity: Float) {
        dragging = false
        targetOffset = startOffset
        this@EditViewModel.velocity = -velocity.toInt()
        updateViews()
    }

    /**
     * Called on each waveform draw. Redrawing while the scroll eases, playback runs or a fling is
     * active keeps the animation going frame by frame.
     */
    override fun waveformDraw() {
        viewWidth = waveformView?.measuredWidth?:0

        if (targetOffset != startOffset && !markerTouched) {
            updateViews()
        } else if (isPlaying) {
            updateViews()
        } else if (velocity != 0) {
            updateViews()
        }
    }

    /**
     * Touches under 300 ms count as taps, and the tap pixel is the touch-down x plus the offset.
     * While playing, the tap seeks if it falls between the playback start and limit, and stops
     * playback otherwise. When not playing, it starts playback there.
     */
    override fun waveformTouchEnd() {
        dragging = false
        targetOffset = startOffset
        val now = currentTimeMillis()
        if (now - touchStartTime < 300) {
            // Short tap -> start playback at that point
            if (isPlaying) {
                val pos = waveformView?.pixelsToMillisecs(
                    (touchStart + startOffset).toInt()
                ) ?: 0
                val start = playbackPixel
                if (pos < playbackLimit && start <= pos) {
                    player?.seekTo(pos)
                } else {
                    stopPlayback()
                }
            } else {
                startPlayback((touchStart + startOffset).toInt())
            }
        }
    }

    // endregion

    private fun initLayout() {
        val metrics = DisplayMetrics()
        (contextRef.get() as? MainActivity)?.windowManager?.defaultDisplay?.getMetrics(metrics)

        // Marker insets are derived from the screen density.
        density = metrics.density

        // The insets are 0 dp on the sides and 15 dp at the top and bottom, scaled by density.
        marginLeft = (0 * density).toInt()
        endMarginPx = (0 * density).toInt()
        topMarginPx = (15 * density).toInt()
        bottomMarginPx = (15 * density).toInt()

        hideProgress()

        maxPos = 0
        lastStart = -1
        lastEnd = -1
        if (soundFile != null && !waveformView!!.hasSoundFile()) {
            waveformView?.setSoundFile(soundFile)
            waveformView?.recomputeHeights(density)
            maxPos =
                waveformView?.maxPos()
                    ?: 0
        }

        // Both markers start out marked visible, so the first updateViews does not post calls to
        // show them.
        startMarkerVisible = true
        endMarkerVisible = true
        updateViews()
    }

    private fun hideProgress() {
        isLoading = false
    }

    /**
     * Resets the editor for a new edit of the selected ringtone. It throws if no ringtone is
     * selected in preferences.
     */
    fun initViewModel() {
        Log.v("appdebug", "Edit view model initialized")
        player = null
        isPlaying = false
        elapsedText = ""
        dialog = null
        loadThread = null
        renderThread = null
        saveThread = null
        ringtoneForEdit = AppPreferences.getSelectedRingtone()!! // Get the selected ringtone
        soundFile = null
        markerTouched = false

        // The handler must exist before initLayout and loadFromFile, because both post to it. A
        // refresh left from an earlier init is stopped first, so only one runs.
        playbackHandler?.removeCallbacks(updateRunnable)
        playbackHandler = Handler(Looper.getMainLooper())
        initLayout()

        playbackHandler?.postDelayed(updateRunnable, 100)
        loadFromFile()
    }


    /**
     * Runs when the ViewModel is discarded, and releases everything through cleanup.
     */
    override fun onCleared() {
        super.onCleared()
        //Make sure everything is cleaned up
        Log.v("appdebug", "EditViewModel onCleared")

        // Clean up threads and resources
        cleanup()
    }

    /**
     * Clean up all resources and threads
     */
    fun cleanup() {
        // Stop any ongoing operations
        loading = false
        finished = false

        // Allow threads to complete
        joinThread(loadThread)
        joinThread(renderThread)
        joinThread(saveThread)

        loadThread = null
        renderThread = null
        saveThread = null
        // Stops the 100 ms text refresh started by initViewModel.
        playbackHandler?.removeCallbacks(updateRunnable)

        // Dismiss dialogs safely
        dialog?.dismiss()
        dialog = null

        // Release player safely
        player?.let {
            // The player is stopped only if it is playing or paused, and it is always released.
            if (it.isPlaying() || it.isPaused()) {
                it.stop()
            }
            it.release()
        }
        player = null
    }
}
