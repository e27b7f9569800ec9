package app.ringtone.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

object NativeAdItemSingletons {
    /**
     * Built once and shared: the card content of NativeAdItem, drawn by NativeAdCardLambda.
     */
    var `lambda-1`: @Composable ColumnScope.() -> Unit = { NativeAdCardLambda(this) }
        private set

    @JvmField
    var `lambda-2`: @Composable () -> Unit = { NativeAdPreviewLambda() }
}
