package app.ringtone.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

/**
 * Card content and preview content of the more apps item.
 */
internal object MoreAppsItemSingletons {
    /**
     * Both hold the single top-level lambdas, so every reader shares one instance.
     */
    val cardContent: @Composable ColumnScope.() -> Unit = MoreAppsItemCardContent
    val previewContent: @Composable () -> Unit = MoreAppsItemPreviewContent
}
