package app.ringtone.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zenlenor.mp3ringtonesfreedownload.R

/**
 * Composable lambdas of the widget dialog, kept as single cached instances.
 */
object DialogComposables {
    /** Content of the dialog's outlined button: the "OK" label. */
    val outlinedButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(R.string.dialog_ok),
            color = MaterialTheme.colorScheme.primary
        )
    }

    /** Shows the widget dialog with a dismiss action that does nothing. */
    val dialogContent: @Composable () -> Unit = {
        WidgetDialog(onDismissRequest = {})
    }
}
