package app.ringtone.ui

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Equality and copy cover all four fields; icon and link may be null.
 */
data class CollapsableSection(
    val title: String,
    val rows: List<String>,
    val icon: ImageVector?,
    val link: String?
)
