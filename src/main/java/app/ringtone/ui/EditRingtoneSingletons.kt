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
     * Each lambda is created once with the object, so callers get the same instance on every
     * recomposition.
     */
    val lambda1: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.PlayArrow,
            contentDescription = null
        )
    }

    val lambda2: @Composable () -> Unit = {
        EditRingtoneScreen()
    }

    val lambda3: @Composable () -> Unit = {
        EditRingtoneScreen()
    }
}
