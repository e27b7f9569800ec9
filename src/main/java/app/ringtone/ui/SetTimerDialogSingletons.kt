package app.ringtone.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zenlenor.mp3ringtonesfreedownload.R

/**
 * The button labels of SetTimerDialog and its preview, each created once.
 */
internal object SetTimerDialogSingletons {
    val cancelButton: @Composable RowScope.() -> Unit = {
        // The text comes from R.string.cancel; setButton is the same except that it uses
        // R.string.set.
        Text(stringResource(R.string.cancel), color = MaterialTheme.colorScheme.primary)
    }

    val setButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.set), color = MaterialTheme.colorScheme.primary)
    }

    val setTimerDialogPreview: @Composable () -> Unit = {
        // The two empty lambdas do nothing when called.
        SetTimerDialog(onSetTimerOkButtonClicked = {

        }, onDismissRequest = {

        })
    }
}
