/*
 * Keeps composable lambdas in a singleton object so each is created once and reused: a play icon
 * and two previews of EditRingtoneScreen.
 */
package app.ringtone.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Shared composable lambdas used by the edit ringtone screen.
 */
object EditRingtoneSingletons {
    /**
     * No content description is given, so the icon carries no spoken label.
     */
    val playIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.PlayArrow,
            contentDescription = null
        )
    }

    val editRingtonePreview: @Composable () -> Unit = {
        EditRingtoneScreen()
    }

    val editRingtoneSecondPreview: @Composable () -> Unit = {
        EditRingtoneScreen()
    }
}
