package app.ringtone.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ringtone.Ringtone

/**
 * Lambdas here are built once when the object initializes, so every caller shares the same
 * instance.
 */
object RingtoneListItemSingletons {
    val iconLambda: @Composable () -> Unit = {
        Icon(Icons.Default.MoreVert, null, Modifier.size(32.dp), tint = MaterialTheme.colorScheme.primary)
    }
    val previewLambda: @Composable () -> Unit = {
            // Preview data: a fixed ringtone with id 0, plus handlers that do nothing when
            // clicked.
            RingtoneListItem(
                ringtone = Ringtone(0, "Test ringtone", "Test category"),
                onRingtonePlayStopClick = {  },
                onRingtoneDetailsClick = {  }
            )
    }
}
