/*
 * Handles the rating prompt's result. Both the positive and the negative button record that the
 * app was rated, and the positive one also opens the store listing built from the running package
 * name. Every outcome, including any other button, then pops the dialog route.
 */
package app.ringtone.ui

import androidx.compose.ui.platform.UriHandler
import androidx.navigation.NavHostController
import com.zenlenor.ringtoneapps.BaseApplication
import app.utils.AppPreferences

class RatingDialogResultHandler(
    private val uriHandler: UriHandler,
    private val navController: NavHostController,
) : (PromptButton) -> Unit {
    override fun invoke(result: PromptButton) {
        when (result) {
            PromptButton.POSITIVE -> {
                AppPreferences.setAppRated()
                uriHandler.openUri(
                    "https://play.google.com/store/apps/details?id=${BaseApplication.getInstance().packageName}"
                )
            }
            PromptButton.NEGATIVE -> {
                AppPreferences.setAppRated()
            }
            else -> {}
        }
        navController.popBackStack()
    }
}
