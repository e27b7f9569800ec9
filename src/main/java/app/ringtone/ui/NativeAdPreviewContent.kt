package app.ringtone.ui

import androidx.compose.runtime.Composable

internal object NativeAdPreviewContent {
    @Composable
    operator fun invoke() {
        // This shows NativeAdItem, as previewContent in NativeAdItemSingletons.
        NativeAdItem()
    }
}
