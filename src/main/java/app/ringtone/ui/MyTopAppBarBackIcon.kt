package app.ringtone.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal val MyTopAppBarBackIcon: @Composable () -> Unit = {
    // The icon has no content description and the default modifier and tint.
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
}
