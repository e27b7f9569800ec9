package app.ringtone.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.w4_2
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

@Suppress("ktlint")
internal class RateDialogContent(
    private val platform: w4_2,
    private val navController: NavHostController,
) {
    @Composable
    fun Content(
        it: NavBackStackEntry,
    ) {
        // No remember here, so each recomposition builds a fresh handler around the same platform
        // and navController.
        RateDialog(handler = RatingDialogResultHandler(platform, navController))
    }
}
