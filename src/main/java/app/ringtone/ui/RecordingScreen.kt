/*
 * Draws the recorder entirely from the caller's values: the record state picks both the command
 * passed to onRecordButtonAction and the icon that shows it, and position is formatted as elapsed
 * time. Nothing here holds state or changes it; each tap only calls a caller's lambda, so the
 * screen changes only when the caller passes a new state or position.
 */
package app.ringtone.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import app.ringtone.download.PlaybackCommand
import app.ringtone.download.RecorderViewModel.RecordState

/**
 * The recorder: the elapsed time (position, in ms) and one button that records, stops, plays or
 * stops playing by state; a finished recording also offers delete and done. The snackbar host
 * state is the app's, shown by its Scaffold.
 */
@Composable
fun RecordingScreen(
    modifier: Modifier = Modifier,
    onRecordButtonAction: (PlaybackCommand) -> Unit = {},
    recordState: RecordState = RecordState.IDLE,
    position: Long = 0L,
    onDeleteButtonClicked: () -> Unit = {},
    onDoneButtonClicked: () -> Unit = {},
    snackbarHostState: SnackbarHostState,
) {
    // With no else branch, a new RecordState value will not compile until it is mapped here.
    val (command, icon) = when (recordState) {
        RecordState.IDLE -> PlaybackCommand.START_RECORDING to Icons.Default.Mic
        RecordState.RECORDING -> PlaybackCommand.STOP_RECORDING to Icons.Default.Stop
        RecordState.RECORDING_FINISHED -> PlaybackCommand.START_PLAYING to Icons.Default.PlayArrow
        RecordState.PLAYING -> PlaybackCommand.STOP_PLAYING to Icons.Default.Stop
    }
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Worked example: position 83_456 gives 83456/60000 = 1 minute, 83456/1000 % 60 = 23
        // seconds and 83456/100 % 10 = 4 tenths, so "01:23.4". Minutes never wrap, and %02d is
        // only a minimum width, so 100 minutes shows "100:00.0".
        Text(
            text = "%02d:%02d.%d".format(position / 60_000, position / 1000 % 60, position / 100 % 10),
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.displayMedium,
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Delete and done share this condition, one on each side, so the main button stays in
            // the middle of the row.
            if (recordState == RecordState.RECORDING_FINISHED) {
                IconButton(onClick = onDeleteButtonClicked) {
                    Icon(Icons.Default.Delete, contentDescription = "Delete")
                }
            }
            IconButton(onClick = { onRecordButtonAction(command) }) {
                // The command's enum name, such as START_RECORDING, serves as the accessibility
                // label.
                Icon(icon, contentDescription = command.name)
            }
            if (recordState == RecordState.RECORDING_FINISHED) {
                // The label is set on the button through semantics, because its icon comes from
                // RecordingScreenDoneIcon.
                IconButton(
                    onClick = onDoneButtonClicked,
                    modifier = Modifier.semantics { contentDescription = "Done" },
                    content = RecordingScreenDoneIcon,
                )
            }
        }
    }
}
