package app.ringtone.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

object NativeAdItemSingletons {
    /**
     * Built once and shared: the card content of NativeAdItem, drawn by NativeAdCardContent.
     */
    var cardContent: @Composable ColumnScope.() -> Unit = { NativeAdCardContent(this) }
        private set

    @JvmField
    var previewContent: @Composable () -> Unit = { NativeAdPreviewContent() }
}
