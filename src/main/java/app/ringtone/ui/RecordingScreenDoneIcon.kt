package app.ringtone.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * One shared instance holds no state: the icon of the recorder's Done button.
 */
internal val RecordingScreenDoneIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Done, contentDescription = null)
}
