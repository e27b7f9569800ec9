/*
 * Shows the widget dialog and pops this route off the back stack when the dialog requests
 * dismissal.
 */
package app.ringtone.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/**
 * Route body for the widget dialog (WIDGET_DIALOG).
 */
internal class WidgetDialogContent(private val navController: NavHostController) {

    @Composable
    fun Content(it: NavBackStackEntry) {
        WidgetDialog(onDismissRequest = { navController.popBackStack() })
    }
}
