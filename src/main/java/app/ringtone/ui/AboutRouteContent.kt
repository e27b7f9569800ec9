/*
 * Shows the about route: each time it composes, it sets the shared title to the app name string.
 * It then draws the about content, and a system back press pops this entry off the back stack.
 */
package app.ringtone.ui

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zenlenor.mp3ringtonesfreedownload.R

class AboutRouteContent (
    private val context: Context,
    private val appName: MutableState<String>,
    private val navController: NavHostController
) {
    @Composable
    fun Content(it: NavBackStackEntry) {

        appName.value = context.resources.getString(
            R.string.app_name
        )
        AboutAppContent()
        BackHandler {
            navController.popBackStack()
        }
    }
}
