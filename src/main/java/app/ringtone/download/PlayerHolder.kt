package app.ringtone.download

import android.content.Context
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

/**
 * Holds one ExoPlayer, built on initialize and gone after release.
 */
class PlayerHolder {
    private var player: ExoPlayer? = null
    private var listener: Player.Listener? = null

    /** Builds the player when there is none; the listener replaces the previous one. */
    fun initialize(context: Context, listener: Player.Listener) {
        val exoPlayer = player ?: ExoPlayer.Builder(context.applicationContext).build().also { player = it }
        this.listener?.let { exoPlayer.removeListener(it) }
        exoPlayer.addListener(listener)
        this.listener = listener
    }

    fun isReleased() = player == null

    /** force is the full release of a screen that closes; both stop and free the player. */
    fun release(force: Boolean) {
        // Stopping first tells the listener, so a row shown as playing goes back to stopped.
        player?.stop()
        player?.release()
        player = null
        listener = null
    }

    fun isPlaying() = player?.isPlaying == true

    fun stop() {
        player?.stop()
    }

    fun play(uri: Uri) {
        player?.apply {
            setMediaItem(MediaItem.fromUri(uri))
            prepare()
            playWhenReady = true
        }
    }

    fun setPlayWhenReady(playWhenReady: Boolean) {
        player?.playWhenReady = playWhenReady
    }
}
