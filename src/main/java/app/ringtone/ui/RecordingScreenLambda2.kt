package app.ringtone.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Same body as RecordingScreenLambda3: the recorder screen with every argument defaulted.
 */
internal val RecordingScreenLambda2: @Composable () -> Unit = {
    // remembered state holder, created once
    val state = remember { SnackbarHostState() }
    RecordingScreen(snackbarHostState = state)
}
