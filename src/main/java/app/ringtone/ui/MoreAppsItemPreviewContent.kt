/*
 * Holds a composable lambda that renders only MoreAppsItem.
 */
package app.ringtone.ui

import androidx.compose.runtime.Composable

internal val MoreAppsItemPreviewContent: @Composable () -> Unit = {
    MoreAppsItem()
}
