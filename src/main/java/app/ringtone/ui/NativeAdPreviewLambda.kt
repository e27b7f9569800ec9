package app.ringtone.ui

import androidx.compose.runtime.Composable

internal object NativeAdPreviewLambda {
    @Composable
    operator fun invoke() {
        // This shows NativeAdItem, as lambda-2 in NativeAdItemSingletons.
        NativeAdItem()
    }
}
