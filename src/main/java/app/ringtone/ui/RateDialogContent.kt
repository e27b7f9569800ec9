package app.ringtone.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.UriHandler
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

@Suppress("ktlint")
internal class RateDialogContent(
    private val uriHandler: UriHandler,
    private val navController: NavHostController,
) {
    @Composable
    fun Content(
        it: NavBackStackEntry,
    ) {
        // No remember here, so each recomposition builds a fresh handler around the same uriHandler
        // and navController.
        RateDialog(onRateDialogDismissed = RatingDialogResultHandler(uriHandler, navController))
    }
}
