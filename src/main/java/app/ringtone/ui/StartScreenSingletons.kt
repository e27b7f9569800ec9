/*
 * Holds three composable lambdas as shared values. One draws nothing. One shows
 * R.string.continue_to upper-cased with the onPrimary colour. One previews
 * adsLoadingContinueScreen with an empty callback.
 */
package app.ringtone.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zenlenor.mp3ringtonesfreedownload.R

import java.util.Locale

internal object StartScreenSingletons {
    /**
     * Draws nothing.
     */
    val emptyContent: @Composable () -> Unit = {
    }

    /**
     * Locale.ROOT keeps the upper-casing the same on every device locale. For example, Turkish
     * dotted-i rules are not applied.
     */
    val continueButton: @Composable RowScope.() -> Unit = {
        val upperCase = stringResource(R.string.continue_to).uppercase(Locale.ROOT)
        Text(upperCase, color = MaterialTheme.colorScheme.onPrimary)
    }

    val startScreenPreview: @Composable () -> Unit = {
        // Both leading arguments take their defaults, and the empty lambda does nothing when called.
        adsLoadingContinueScreen(onContinueButtonClick = {

        })
    }
}
