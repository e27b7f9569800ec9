/*
 * Records microphone audio with MediaRecorder into one file under the app's files directory, plays
 * that take back through a PlayerHolder and can hand it to MainActivity to store as a ringtone.
 * onCommand is the entry point for the record and playback buttons. Recorder calls and player
 * callbacks move the Compose-observable state through RecordState, while a Timer advances
 * position. Failures caught from the recorder, the player and MediaRecorder's error callback go
 * through handleError, which returns to IDLE and releases the recorder. The recorder has to be
 * released while state is still RECORDING, so release comes before any state change.
 */
package app.ringtone.download

import android.content.Context
import android.media.MediaRecorder
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.net.toUri
import androidx.lifecycle.ViewModel
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import app.ringtone.Ringtone
import com.zenlenor.ringtoneapps.BaseApplication
import com.zenlenor.ringtoneapps.MainActivity
import ringtone.ui.requestRecordAudioPermission
import ringtone.ui.requestStorageForRingtone
import java.io.File
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

class RecorderViewModel(context: Context) : ViewModel(), MediaRecorder.OnErrorListener,
    PlayerController, DownloadErrorHandler {
    /**
     * IDLE before or after a session, RECORDING while the mic records, RECORDING_FINISHED once a
     * take or its playback stops, PLAYING while the take plays back.
     */
    enum class RecordState {
        IDLE,
        RECORDING,
        RECORDING_FINISHED,
        PLAYING
    }

    private val contextRef = WeakReference(context)
    private var player = PlayerHolder()
    /**
     * Every take is written to and played back from this one path.
     */
    private var outputPath = "${BaseApplication.getInstance().filesDir.absolutePath}/MP3 Ringtones-Rec.mp3"
    private var recorder: MediaRecorder? = null
    /**
     * Elapsed milliseconds in steps of 100, also written from the timer's background thread; it is
     * Compose state, so the UI recomposes when it changes.
     */
    var position by mutableStateOf(0L)
    var state by mutableStateOf(RecordState.IDLE)
        private set

    private var timer: Timer? = null

    private fun createRecorder() {
        try {
            // MediaRecorder requires this order: source, format, file, encoder settings, then
            // prepare(). Any other order throws IllegalStateException. It is held from the start,
            // so on failure handleError releases it and recorder ends null.
            MediaRecorder().also { recorder = it }.apply {
                setOnErrorListener(this@RecorderViewModel)
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setOutputFile(outputPath)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setAudioEncodingBitRate(96_000)
                setAudioSamplingRate(48_000)
                prepare()
            }
        } catch (exception: Exception) {
            handleError(exception)
        }
    }

    /**
     * stop() runs only while RECORDING, since MediaRecorder.stop throws IllegalStateException on a
     * recorder that never started. Callers must call this before moving state away from RECORDING,
     * as stopRecording and discard do.
     */
    private fun releaseRecorder() {
        try {
            recorder?.let { rcd ->
                if (state == RecordState.RECORDING) rcd.stop()
                rcd.release()
                recorder = null
                Log.d("appdebug", "releaseRecorder: recorder is released")
            }
        } catch (exception: Exception) {
            handleError(exception)
        }
    }

    /**
     * IDLE is set before updateTimer(false), so position is zeroed.
     */
    private fun resetState() {
        setRecordState(RecordState.IDLE)
        updateTimer(false)
    }

    private fun setRecordState(newState: RecordState) {
        state = newState
    }

    /**
     * RECORDING_FINISHED is set first so updateTimer(false) keeps position, leaving the length of
     * the take on screen.
     */
    private fun finishRecording() {
        setRecordState(RecordState.RECORDING_FINISHED)
        updateTimer(false)
    }

    private fun startPlayback() {
        val uri = outputPath.toUri()
        player.play(uri)
    }

    private fun startRecording() {
        if (recorder == null) {
            createRecorder()
        }

        try {
            // Without a recorder (its creation failed and was reported) nothing starts.
            recorder?.start() ?: return
            setRecordState(RecordState.RECORDING)
            updateTimer(true)
        } catch (exception: Exception) {
            handleError(exception)
        }
    }

    /**
     * Cancels any previous timer. Starting zeroes position and then ticks every 100 ms after a 100
     * ms delay, adding 100 only while RECORDING or PLAYING, so three ticks show 300. Stopping
     * zeroes position unless the state is RECORDING_FINISHED.
     */
    private fun updateTimer(isStart: Boolean) {
        if (timer != null) {
            timer!!.cancel()
            timer!!.purge()
        }
        if (isStart) {
            position = 0
            timer = Timer()
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    if (state == RecordState.RECORDING || state == RecordState.PLAYING) {
                        position = position + 100
                    }
                }
            }, 100, 100)
        } else {
            if (state != RecordState.RECORDING_FINISHED) {
                position = 0
            }
        }
    }

    private fun stopPlayback() {
        player.stop()
        finishRecording()
    }

    private fun stopRecording() {
        releaseRecorder()
        finishRecording()
    }

    fun discard() {
        position = 0
        releaseRecorder()
        resetState()
    }

    /**
     * Tears down the recorder and player first, ending IDLE, then hands a Ringtone for the take to
     * MainActivity for storage; without a live MainActivity it returns after the teardown.
     */
    fun saveRecording() {
// Stop playback & recording
        releaseRecorder()
        stopPlayback()
        resetState()
        releasePlayer()

        val activity = contextRef.get() as? MainActivity ?: return

        // Both locations point at the same file uri built from outputPath.
        val ringtone = Ringtone(
            locationFileSystem = Uri.fromFile(File(outputPath)).toString(),
            locationOriginal = Uri.fromFile(File(outputPath)).toString(),
            fileName = "MP3 Ringtones-Rec"
        )

        activity.requestStorageForRingtone(ringtone)
    }

    /**
     * After the inherited handling, state is IDLE before releaseRecorder runs, so the recorder is
     * only released, not stopped.
     */
    override fun handleError(exception: Throwable){
        super.handleError(exception)
        resetState()
        releaseRecorder()
    }

    /**
     * Wraps the platform what and extra codes in an exception for handleError.
     */
    override fun onError(recorder: MediaRecorder, what: Int, extra: Int) {
        val error = Exception("On media recorder error: what: $what and extra: $extra")
        handleError(error)
    }
    /**
     * Each read builds a new listener. READY switches to PLAYING and restarts the timer, ENDED
     * marks the take finished, IDLE only stops the timer, and unknown states are reported as
     * errors.
     */
    override val listener: Player.Listener
        get() = object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) {
                // HTTP data-source failures are reported by their cause, other failures as they
                // are. An HTTP failure with no nested cause is dropped.
                when (val cause = error.cause) {
                    is HttpDataSource.HttpDataSourceException -> {
                        if (cause is HttpDataSource.InvalidResponseCodeException) {
                            val exception =
                                Exception("Response code: ${cause.responseCode}  message: ${cause.message}")
                            handleError(exception)
                        } else {
                            cause.cause?.let { handleError(it) }
                        }
                    }
                    else -> handleError(error)
                }
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                when (playbackState) {
                    ExoPlayer.STATE_READY -> {
                        Log.d("appdebug", "onPlaybackStateChanged: ExoPlayer.STATE_READY")
                        setRecordState(RecordState.PLAYING)
                        updateTimer(true)
                    }

                    ExoPlayer.STATE_BUFFERING -> Log.d(
                        "appdebug",
                        "onPlaybackStateChanged: ExoPlayer.STATE_BUFFERING"
                    )

                    ExoPlayer.STATE_ENDED -> {
                        Log.d("appdebug", "onPlaybackStateChanged: ExoPlayer.STATE_ENDED")
                        finishRecording()
                    }

                    ExoPlayer.STATE_IDLE -> {
                        Log.d("appdebug", "onPlaybackStateChanged: ExoPlayer.STATE_IDLE")
                        updateTimer(false)
                    }

                    else -> {
                        Log.d("appdebug", "onPlaybackStateChanged: ExoPlayer.UNKNOW_STATE")
                        val error = Exception("onPlaybackStateChanged: ExoPlayer.UNKNOW_STATE")
                        handleError(error)
                    }
                }
            }
        }

    override val isReleased: Boolean
        get() = player.isReleased()

    override fun initialize(context: Context, playbackStateListener: Player.Listener) {
        player.initialize(context, playbackStateListener)
    }

    /**
     * Commands other than these four are ignored.
     */
    fun onCommand(recordButtonAction: PlaybackCommand) {
        when (recordButtonAction) {
            PlaybackCommand.STOP_RECORDING -> stopRecording()
            // Records once RECORD_AUDIO is granted; without a live MainActivity nothing is recorded.
            PlaybackCommand.START_RECORDING -> (contextRef.get() as? MainActivity)?.requestRecordAudioPermission { startRecording() }
            PlaybackCommand.STOP_PLAYING -> stopPlayback()
            PlaybackCommand.START_PLAYING -> startPlayback()
            else -> {}
        }
    }

    /**
     * Zeroes position, then settles state by its current value. PLAYING or RECORDING_FINISHED end
     * as RECORDING_FINISHED with position 0, IDLE is reset, and RECORDING stops and releases the
     * recorder and returns to IDLE. At most one branch runs, because no branch leaves a state that
     * a later check matches. The holder is released last, with force passed through.
     */
    override fun releasePlayer(force: Boolean) {
        position = 0
        if (state == RecordState.PLAYING || state == RecordState.RECORDING_FINISHED) {
            finishRecording()
        }

        if (state == RecordState.IDLE) {
            resetState()
        }

        if (state == RecordState.RECORDING) {
            releaseRecorder()
            resetState()
        }

        player.release(force)
        Log.d("appdebug", "releasePlayer: Release player done.")
    }

}
