package app.ringtone.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Same body as RecordingScreenSecondPreview: the recorder screen with every argument defaulted.
 */
internal val RecordingScreenPreview: @Composable () -> Unit = {
    // remembered state holder, created once
    val state = remember { SnackbarHostState() }
    RecordingScreen(snackbarHostState = state)
}
