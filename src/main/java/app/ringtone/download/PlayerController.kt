package app.ringtone.download

import android.content.Context
import v3.c1_2

interface PlayerController {

    val isReleased: Boolean
    val listener: c1_2.d_2

    fun initialize(context: Context, listener: c1_2.d_2)

    /**
     * force defaults to false, so callers may omit it.
     */
    fun releasePlayer(force: Boolean = false)

}
