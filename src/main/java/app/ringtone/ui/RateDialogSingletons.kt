/*
 * Holds the rate dialog's reusable composable pieces as mutable lambdas on a single object, so
 * callers can read them or assign replacements at runtime.
 */
package app.ringtone.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.zenlenor.mp3ringtonesfreedownload.R

object RateDialogSingletons {
    /**
     * Draws the thumb-up drawable stretched to the full width its parent allows.
     */
    var thumbUpIcon: @Composable () -> Unit = {
        Image(
            modifier = Modifier.fillMaxWidth(),
            painter = painterResource(id = R.drawable.ic_thumb_up),
            contentDescription = "thumb_up"
        )
    }
    var thumbDownIcon: @Composable () -> Unit = {
        Image(
            modifier = Modifier.fillMaxWidth(),
            painter = painterResource(id = R.drawable.ic_thumb_down),
            contentDescription = "thumb_down"
        )
    }
    /**
     * The RowScope receiver means this can only be invoked from inside a row scope, such as a
     * button's content slot.
     */
    var notNowButton: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.not_now))
    }
    /**
     * Renders RateDialog with an empty trailing lambda, so any interaction routed through that
     * callback does nothing.
     */
    var rateDialogPreview: @Composable () -> Unit = {
        RateDialog { }
    }
}
