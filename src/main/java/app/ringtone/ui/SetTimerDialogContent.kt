/*
 * Shows the set-timer dialog as a route. Confirming passes the chosen value to
 * MainActivity.scheduleTimer and then pops the dialog, while dismissing pops it without scheduling
 * anything. The context must be a MainActivity.
 */
package app.ringtone.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zenlenor.ringtoneapps.MainActivity

class SetTimerDialogContent (
    private val context: Context,
    private val navController: NavHostController,
) {
    @Composable
    fun Content(it: NavBackStackEntry) {

        SetTimerDialog(
            onSetTimerOkButtonClicked = { value ->
                (context as MainActivity).scheduleTimer(value)
                navController.popBackStack()
            },
            onDismissRequest = {
                navController.popBackStack()
            }
        )
    }
}
