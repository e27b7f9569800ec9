/*
 * Shows HTML-formatted text in Compose by hosting a platform TextView. The string is parsed into a
 * Spanned once per distinct text, and the view is built and styled once in the factory. Each
 * update only sets the current Spanned, so colour, gravity and size come from the arguments in
 * effect when the view is first created.
 */
package app.ringtone.ui

import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat
import androidx.compose.material3.MaterialTheme
import app.ui.theme.getAccent

@Composable
fun TextWithHTMLSupport(
    modifier: Modifier = Modifier,
    text: String,
    color: androidx.compose.ui.graphics.Color = MaterialTheme.colorScheme.onSurface,
    fontSize: TextUnit = 14.sp,
    gravity: Int = Gravity.CENTER
) {
    // Parse the HTML only when the text changes
    val spanned = remember(text) {
        // Legacy mode puts two line breaks between block elements such as paragraphs.
        HtmlCompat.fromHtml(
            text,
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )
    }

    AndroidView(
        modifier = modifier,
        factory = { context ->
            TextView(context).apply {
                movementMethod = LinkMovementMethod.getInstance()

                // toArgb packs the colour as 0xAARRGGBB, the shifts split it into channels, and
                // argb repacks them. For example, 0xFF336699 gives 255, 51, 102 and 153, and the
                // same int comes back.
                setTextColor(
                    Color.argb(
                        color.toArgb() shr 24 and 0xff,
                        color.toArgb() shr 16 and 0xff,
                        color.toArgb() shr 8 and 0xff,
                        color.toArgb() and 0xff
                    )
                )
                setLinkTextColor(
                    Color.argb(
                        getAccent().toArgb() shr 24 and 0xff,
                        getAccent().toArgb() shr 16 and 0xff,
                        getAccent().toArgb() shr 8 and 0xff,
                        getAccent().toArgb() and 0xff
                    )
                )
                this.gravity = gravity
                // TextView reads a bare float as sp, so 14.sp becomes 14sp.
                textSize = fontSize.value
            }
        },
        update = { textView ->
            textView.text = spanned
        }
    )
}
