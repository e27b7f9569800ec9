package app.ringtone.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

internal object NativeAdCardContent {
    @Composable
    operator fun invoke(
        cardScope: ColumnScope
    ) {
        Row(
            modifier = Modifier.fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // NativeAdViewFactory runs only when the view is first created, and the update
            // argument is left at its default.
            AndroidView(
                factory = NativeAdViewFactory,
                modifier = Modifier.padding(0.dp)
            )
        }
    }
}
