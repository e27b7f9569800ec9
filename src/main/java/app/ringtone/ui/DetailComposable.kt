package app.ringtone.ui

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ringtone.ui.RingtoneViewModel
import app.ringtone.download.EditViewModel

class DetailComposable(
    private val context: Context,
    private val ringtoneViewModel: RingtoneViewModel,
    private val selectedName: MutableState<String>,
    private val navController: NavHostController
) : @Composable (
    AnimatedContentScope, NavBackStackEntry
) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        drawDetailScreen(scope, it)
    }
    @Composable
    fun drawDetailScreen(scope: AnimatedContentScope, it: NavBackStackEntry) {
        // Created once per owner, and the title below is read from it on every composition.
        val viewModel: EditViewModel = viewModel {
            EditViewModel(
                context,
                ringtoneViewModel
            )
        }
        selectedName.value = viewModel.getTitle()
        Column {
            DetailsScreen(
                modifier = Modifier.Companion.weight(1f),
                state = viewModel
            )
            ScreenFooter()
        }
        // In this class, onClose is reached only through back press. It runs after the entry has
        // been popped.
        BackHandler {
            navController.popBackStack()
            viewModel.onClose()
        }
    }
}
