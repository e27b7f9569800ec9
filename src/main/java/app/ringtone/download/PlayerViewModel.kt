/*
 * Mirrors the stored ringtone list from the database into ringtoneList and plays one ringtone at a
 * time through a PlayerHolder, marking each row's PlaybackState for the UI. playRingtone stops any
 * current playback, stores the chosen ringtone in currentRingtone and starts the player. The
 * listener's callbacks then read currentRingtone and rewrite the list through updateStates as the
 * player buffers, plays, idles or fails. initialize hands that listener to the holder,
 * releasePlayer releases it, and onCleared detaches the database observer.
 */
package app.ringtone.download

import android.content.Context
import android.util.Log
import androidx.core.net.toUri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import app.ringtone.Ringtone
import com.zenlenor.ringtoneapps.BaseApplication
import com.zenlenor.ringtoneapps.data.RingtonesDB
import com.zenlenor.ringtoneapps.data.hasAnyUri
import com.zenlenor.ringtoneapps.data.resolvePlayableUri
import ringtone.ui.PlaybackState
import java.lang.ref.WeakReference

class PlayerViewModel(context: Context) : ViewModel(), PlayerController, DownloadErrorHandler {
    /**
     * Held weakly so the ViewModel does not keep the Context alive; once it is collected, get()
     * returns null and playRingtone finds no local uri.
     */
    private val contextRef = WeakReference(context)
    /**
     * The ringtone the player was last asked to play; the listener callbacks stamp their status on
     * its row and clear it when playback stops or fails.
     */
    private var currentRingtone: Ringtone? = null
    private val ringtoneList = MutableLiveData<List<Ringtone>>()
    val ringtones: LiveData<List<Ringtone>> = ringtoneList
    private var database: RingtonesDB? =
        RingtonesDB.getDatabase(BaseApplication.getInstance())
    private val player = PlayerHolder()

    /**
     * Null when the database or its dao is null, and then nothing is observed and ringtoneList
     * never gets a value.
     */
    private val storedRingtones = database?.ringtoneDao?.ringtones
    /**
     * observeForever is used because a ViewModel has no LifecycleOwner to bind the observer to.
     */
    private val storedRingtonesObserver = LiveDataObserver { ringtones -> ringtoneList.postValue(ringtones) }

    init {
        // postValue applies on a later main-thread pass, so ringtoneList.value can lag just after
        // a database change. The observer is removed when the ViewModel is cleared.
        storedRingtones?.observeForever(storedRingtonesObserver)
    }

    override fun onCleared() {
        storedRingtones?.removeObserver(storedRingtonesObserver)
    }

    /**
     * Rewrites the whole list so that only the row whose id matches ringtone carries status and
     * every other row is STOPPED. For example, ids 1, 2, 3 with ringtone id 2 and PLAYING give
     * STOPPED, PLAYING, STOPPED, and a null ringtone gives all STOPPED. The list must already hold
     * a value, and setValue must run on the main thread.
     */
    private fun updateStates(ringtone: Ringtone?, status: PlaybackState) {
        val existingRingtones = ringtoneList.value!!
        val updatedList = existingRingtones.map { item ->
            if (ringtone != null && item.id == ringtone.id) {
                item.copy(status = status)
            } else {
                item.copy(status = PlaybackState.STOPPED)
            }
        }
        ringtoneList.value = updatedList
    }

    /**
     * Each read builds a new listener object; its callbacks map ExoPlayer states onto row statuses
     * through updateStates and currentRingtone.
     */
    override val listener: Player.Listener
        get() = object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) {
                currentRingtone = null
                // Only HTTP data-source failures reach handleError: a bad response code becomes a
                // message with the code, and other HTTP failures pass on their nested cause, if
                // any.
                when (val cause = error.cause) {
                    is HttpDataSource.HttpDataSourceException -> {
                        if (cause is HttpDataSource.InvalidResponseCodeException) {
                            val exception =
                                Exception("Response code: ${cause.responseCode}  message: ${cause.message}")
                            handleError(exception)
                        } else {
                            cause.cause?.let { rootCause -> handleError(rootCause) }
                        }
                    }
                }
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                when (playbackState) {
                    ExoPlayer.STATE_READY -> {
                        Log.d("appdebug", "onPlaybackStateChanged: ExoPlayer.STATE_READY")
                        updateStates(currentRingtone, PlaybackState.PLAYING)
                    }

                    ExoPlayer.STATE_BUFFERING -> {
                        Log.d(
                            "appdebug",
                            "onPlaybackStateChanged: ExoPlayer.STATE_BUFFERING"
                        )
                        updateStates(currentRingtone, PlaybackState.LOADING)
                    }

                    ExoPlayer.STATE_IDLE -> {
                        Log.d("appdebug", "onPlaybackStateChanged: ExoPlayer.STATE_IDLE")
                        // Every row ends STOPPED here whether or not currentRingtone is still set.
                        updateStates(currentRingtone, PlaybackState.STOPPED)
                        currentRingtone = null
                    }

                    ExoPlayer.STATE_ENDED -> {
                        Log.d("appdebug", "onPlaybackStateChanged: ExoPlayer.STATE_IDLE")
                        updateStates(currentRingtone, PlaybackState.STOPPED)
                        currentRingtone = null
                    }

                    else -> {
                        Log.d("appdebug", "onPlaybackStateChanged: ExoPlayer.UNKNOW_STATE")
                        updateStates(currentRingtone, PlaybackState.STOPPED)
                        currentRingtone = null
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

    override fun releasePlayer(force:Boolean) {
        // A forced release keeps currentRingtone; otherwise it is cleared before the holder is
        // released.
        if(!force) currentRingtone = null
        player.release(force)
    }

    /**
     * Works as a toggle: choosing the row that is PLAYING while the player plays stops it.
     * Otherwise any LOADING row or live playback is stopped first, and then the ringtone plays
     * from its resolved local uri, or else from locationOriginal when that is not blank.
     */
    fun playRingtone(ringtone: Ringtone) {

        // If this ringtone is already playing, stop it.
        if (ringtone.status == PlaybackState.PLAYING && player.isPlaying()) {
            player.stop()
            currentRingtone = null
            return
        }

        // Otherwise stop the player if something is loading or playing
        val anyLoading = ringtoneList.value?.any { it.status == PlaybackState.LOADING } == true
        if (anyLoading || player.isPlaying()) {
            player.stop()
            currentRingtone = null
        }

        // Resolve a local uri for the ringtone
        val localUri = contextRef.get()?.let { ctx ->
            ringtone.resolvePlayableUri(ctx)
        }


        // Set before play so the state callbacks that follow attribute LOADING and PLAYING to this
        // row.
        currentRingtone = ringtone

        // Play the local uri when one is available
        if (ringtone.hasAnyUri() && localUri != null) {
            player.play(localUri)
            return
        }

        // Otherwise play the original location if it is not blank
        if (ringtone.locationOriginal.trim() != "") {
            player.play(ringtone.locationOriginal.toUri())
        }
    }

    /**
     * equals and hashCode delegate to the wrapped function, so two wrappers around the same lambda
     * count as the same observer.
     */
    private class LiveDataObserver(val function: (List<Ringtone>)->Unit) : Observer<List<Ringtone>> {
        override fun onChanged(t: List<Ringtone>) {
            function.invoke(t)
        }

        override fun equals(other: Any?): Boolean {
            if (other is LiveDataObserver) return function == other.function
            return false
        }

        override fun hashCode(): Int {
            return function.hashCode()
        }
    }
}
