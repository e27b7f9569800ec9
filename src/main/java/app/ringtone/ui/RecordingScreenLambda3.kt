package app.ringtone.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Same body as RecordingScreenLambda2, but a distinct composable group.
 */
internal val RecordingScreenLambda3: @Composable () -> Unit = {
    // remembered state holder, created once
    // The SnackbarHostState made here lives in this call's own remembered slot, not the one
    // RecordingScreenLambda2 fills.
    val state = remember { SnackbarHostState() }
    RecordingScreen(snackbarHostState = state)
}
