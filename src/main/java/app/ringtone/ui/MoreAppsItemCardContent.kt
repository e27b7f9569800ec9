/*
 * Builds the more apps card: a vertically centered row with an app-grid icon tinted in the theme's
 * primary color and a label from string resources. MoreAppsItem hands this lambda to a full-width
 * Card as its content, so the row lays out inside the card's column scope.
 */
package app.ringtone.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.zenlenor.mp3ringtonesfreedownload.R

/**
 * Typed as a ColumnScope extension so it matches Card's content parameter and can be passed
 * without wrapping.
 */
internal val MoreAppsItemCardContent: @Composable ColumnScope.() -> Unit = {
    Row(
        modifier = Modifier.fillMaxSize(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Insets the 50 dp icon 8 dp from the card edge, with 16 dp more before the label.
        Spacer(Modifier.width(8.dp))
        Icon(
            imageVector = Icons.Default.Apps,
            contentDescription = null,
            modifier = Modifier.size(50.dp),
            tint = MaterialTheme.colorScheme.primary,
        )
        Spacer(Modifier.width(16.dp))
        Text(
            text = stringResource(R.string.moreapps),
            color = MaterialTheme.colorScheme.onSurface,
        )
    }
}

/**
 * The more apps card, filled by MoreAppsItemCardContent.
 */
@Composable
fun MoreAppsItem() {
    Card(modifier = Modifier.fillMaxWidth(), content = MoreAppsItemCardContent)
}
