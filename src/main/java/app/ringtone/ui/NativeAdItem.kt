/*
 * Shows a full-width card with vertical padding on the theme's surface color, whose body comes
 * from NativeAdItemSingletons.cardContent.
 */
package app.ringtone.ui

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun NativeAdItem() {
  Card(
    modifier = Modifier
      .padding(vertical = 6.dp)
      .fillMaxWidth()
      .aspectRatio(4.852f),
    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
    content = NativeAdItemSingletons.cardContent,
  )
}
