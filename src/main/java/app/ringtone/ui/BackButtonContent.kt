package app.ringtone.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/**
 * Route body for the ringtone options screen. Unlike the other routes, it accepts a nullable
 * Composer.
 */
internal class BackButtonContent(private val navController: NavHostController) :
    Function3<NavBackStackEntry, Composer?, Int, Unit> {

    override fun invoke(
        backStackEntry: NavBackStackEntry,
        composer: Composer?,
        int: Int
    ) {
        renderContent(backStackEntry, composer, int)
    }

    fun renderContent(backStackEntry: NavBackStackEntry, composer: Composer?, int: Int) {
        if (isTraceInProgress())
            traceEventStart(
                1907732769,
                int,
                -1,
                "com.zenlenor.ringtoneapps.composable.ui.RingtoneApp.<anonymous>.<anonymous>.<anonymous>.<anonymous> (RingtoneApp.kt:371)"
            )
        // Back here pops one entry off the back stack instead of navigating to a fixed route.
        RingtoneOptionsContent(
            onBack = { navController.popBackStack() },
            composer = composer,
            int = 0
        )
        if (isTraceInProgress())
            traceEventEnd()
    }
}
