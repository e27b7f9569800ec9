/*
 * Shows a modal rating prompt made of a top image, a title, a thumbs-up and thumbs-down pair, and
 * a "not now" text button. Each way the user can leave reports exactly one PromptButton value
 * through the single onRateDialogDismissed callback. The Dialog does not hide itself, so the
 * caller must stop composing RateDialog once the callback fires.
 */
package app.ringtone.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Surface
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.ui.theme.getShapes
import com.zenlenor.mp3ringtonesfreedownload.R

@Composable
fun RateDialog(
    modifier: Modifier = Modifier,
    onRateDialogDismissed: (PromptButton) -> Unit
) {
    // Back press goes through onDismissRequest, so it reports NOT_NOW just like the text button
    // below. Taps outside the dialog do nothing because dismissOnClickOutside is false, which
    // forces an explicit choice or a back press.
    Dialog(
        onDismissRequest = { onRateDialogDismissed(PromptButton.NOT_NOW) },
        properties = DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = false)
    ) {
        // The caller's modifier is applied only to this Surface. Every child starts from a fresh
        // Modifier, so caller sizing or padding never leaks into the inner layout.
        Surface(
            modifier = modifier.clip(getShapes()), color = MaterialTheme.colorScheme.surface
        ) {
            // The background is drawn with the same getShapes() shape used for the Surface clip,
            // so the background colour's corners line up with the clipped outline.
            Column(
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.background, getShapes()),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // FillBounds stretches the drawable to the full width and its own height without
                // keeping the aspect ratio, so a wide dialog distorts the image.
                Image(
                    painter = painterResource(id = R.drawable.dialog_rate_top_image),
                    contentDescription = "",
                    modifier = Modifier.fillMaxWidth(),
                    contentScale = ContentScale.FillBounds
                )
                Spacer(modifier = Modifier.height(24.dp))

                Text(
                    text = stringResource(id = R.string.rate_title),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(8.dp),
                    color = MaterialTheme.colorScheme.onSurface,
                    textAlign = TextAlign.Center
                )

                Spacer(modifier = Modifier.height(32.dp))

                // SpaceBetween puts thumbs-up at the left edge and thumbs-down at the right edge,
                // with all spare width between them.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    IconButton(
                        onClick = { onRateDialogDismissed(PromptButton.POSITIVE) }
                    ) {
                        RateDialogSingletons.thumbUpIcon()
                    }
                    IconButton(
                        onClick = { onRateDialogDismissed(PromptButton.NEGATIVE) }
                    ) {
                        RateDialogSingletons.thumbDownIcon()
                    }
                }

                Spacer(modifier = Modifier.height(16.dp))

                Divider()

                TextButton(
                    onClick = { onRateDialogDismissed(PromptButton.NOT_NOW) },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.textButtonColors(
                        contentColor = MaterialTheme.colorScheme.onSurface
                    )
                ) {
                    // Passing this hands the TextButton's RowScope to notNowButton, so its content
                    // is laid out inside the button's row.
                    RateDialogSingletons.notNowButton(this)
                }
            }
        }
    }
}
