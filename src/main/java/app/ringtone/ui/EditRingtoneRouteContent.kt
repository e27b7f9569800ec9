/*
 * Hosts the ringtone editing route, with a banner below the editor. The editing state lives in an
 * EditViewModel built from the context and the shared RingtoneViewModel. Each composition copies
 * that model's title into the shared name state. A back press pops the route first and then tells
 * the model to clean up.
 */
package app.ringtone.ui

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ringtone.ui.RingtoneViewModel
import app.ringtone.download.EditViewModel

class EditRingtoneRouteContent(
    private val context: Context,
    private val ringtoneViewModel: RingtoneViewModel,
    private val selectedName: MutableState<String>,
    private val navController: NavHostController
) {
    @Composable
    fun Content(it: NavBackStackEntry) {
        drawEditScreen(it)
    }
    @Composable
    fun drawEditScreen(it: NavBackStackEntry) {
        // The factory runs only on the first request from the current ViewModelStoreOwner. Later
        // recompositions reuse that same instance, so the context and ringtone model given here
        // are the ones from the first composition.
        val viewModel: EditViewModel = viewModel {
            EditViewModel(
                context,
                ringtoneViewModel
            )
        }
        selectedName.value = viewModel.titleText
        Column {
            EditRingtoneScreen(
                modifier = Modifier.Companion.weight(1f),
                viewModel = viewModel
            )
            BannerView()
        }
        // In this class, cleanup is reached only through back press. It runs after the entry has
        // been popped.
        BackHandler {
            navController.popBackStack()
            viewModel.cleanup()
        }
    }
}
