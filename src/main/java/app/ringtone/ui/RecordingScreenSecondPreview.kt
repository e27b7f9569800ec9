package app.ringtone.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Same body as RecordingScreenPreview, but a distinct composable group.
 */
internal val RecordingScreenSecondPreview: @Composable () -> Unit = {
    // remembered state holder, created once
    // The SnackbarHostState made here lives in this call's own remembered slot, not the one
    // RecordingScreenPreview fills.
    val state = remember { SnackbarHostState() }
    RecordingScreen(snackbarHostState = state)
}
