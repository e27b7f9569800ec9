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
    val `lambda-1`: @Composable RowScope.() -> Unit = {
        // The text comes from R.string.cancel; lambda-2 is the same except that it uses
        // R.string.set.
        Text(stringResource(R.string.cancel), color = MaterialTheme.colorScheme.primary)
    }

    val `lambda-2`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.set), color = MaterialTheme.colorScheme.primary)
    }

    val `lambda-3`: @Composable () -> Unit = {
        // The two empty lambdas do nothing when called.
        SetTimerDialog(onSetTimerOkButtonClicked = {

        }, onDismissRequest = {

        })
    }
}
