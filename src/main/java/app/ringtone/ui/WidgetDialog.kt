package app.ringtone.ui

import android.view.Gravity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.theme.getShapes
import com.zenlenor.mp3ringtonesfreedownload.R

/**
 * Dialog card clipped by getShapes(). It holds a column with three parts: a title row of height 48
 * on the theme's surface colour, the guide text, and a row with the onDismissRequest button between
 * two spacers.
 */
@Composable
fun WidgetDialog(
    modifier: Modifier = Modifier,
    onDismissRequest: () -> Unit
) {
    val theme = MaterialTheme.colorScheme
    Surface(
        modifier = modifier.clip(getShapes()),
        color = theme.background
    ) {
        // column holding the title row, the guide text and the button row
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // title row
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .background(theme.surface),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    stringResource(R.string.widget_title_guide),
                    color = theme.primary,
                    textAlign = TextAlign.Center
                )
            }
            Spacer(Modifier.height(18.dp))
            // The guide string is formatted with the app name as its only argument.
            val guideText = stringResource(
                R.string.widget_text_guide,
                stringResource(R.string.app_name)
            )
            // The same value pads the guide text and sizes the spacers on both sides
            // of the button.
            val padding = 16f
            TextWithHTMLSupport(
                modifier = Modifier.fillMaxWidth().padding(padding.dp),
                text = guideText,
                color = theme.primary,
                gravity = Gravity.START
            )
            // button row
            Row(modifier = Modifier.fillMaxWidth()) {
                Spacer(Modifier.width(padding.dp))
                // Both entries hold the same theme color, primary, so the border brush is built
                // from one color twice.
                val borderColors = listOf(theme.primary, theme.primary)
                // The content comes from DialogComposables.outlinedButtonContent.
                OutlinedButton(
                    onClick = onDismissRequest,
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(containerColor = theme.surface),
                    border = ButtonDefaults.outlinedButtonBorder().copy(
                        brush = Brush.linearGradient(borderColors)
                    ),
                    content = DialogComposables.outlinedButtonContent
                )
                Spacer(Modifier.width(padding.dp))
            }
            // The 8-high spacer is the column's final child.
            Spacer(Modifier.height(8.dp))
        }
    }
}
