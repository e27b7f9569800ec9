/*
 * Declares how a media3 player is set up with a context and listener, then released, with an
 * optional forced release.
 */
package app.ringtone.download

import android.content.Context
import androidx.media3.common.Player

interface PlayerController {

    val isReleased: Boolean
    val listener: Player.Listener

    fun initialize(context: Context, listener: Player.Listener)

    fun releasePlayer(force: Boolean = false)

}
