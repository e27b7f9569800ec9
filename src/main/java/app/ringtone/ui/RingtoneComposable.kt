package app.ringtone.ui

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.d1_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zenlenor.mp3ringtonesfreedownload.R
import com.zenlenor.ringtoneapps.MainActivity
import com.zenlenor.ringtoneapps.composable.ui.ObservePlayerLifecycle
import ringtone.ui.Destination
import app.utils.AdFetcher
import app.utils.AppPreferences
import app.ringtone.download.RecorderViewModel

/**
 * Navigation destination content for the recorder screen. An instance stands in wherever a
 * composable (AnimatedContentScope, NavBackStackEntry) -> Unit is expected.
 */
class RingtoneComposable (
    private val context: Context,
    private val appName: MutableState<String>,
    private val snackbarHostState: d1_2,
    private val navController: NavHostController,
    private val selectedDestination: MutableState<Int>
) : @Composable (
    AnimatedContentScope,
    NavBackStackEntry
) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        drawScreen(scope, it)
    }

    @Composable
    fun drawScreen(scope: AnimatedContentScope, it: NavBackStackEntry) {
        // The shared title state is rewritten on every composition, so this screen always shows
        // the app name even if another screen changed it.
        appName.value = context.resources.getString(
            R.string.app_name
        )
        // The factory runs only when the current ViewModelStoreOwner holds no RecorderViewModel
        // yet. Later compositions reuse that instance.
        val downloadsViewModel: RecorderViewModel = viewModel {
            RecorderViewModel(context)
        }
        ObservePlayerLifecycle(downloadsViewModel, context)

        Column {
            RingtoneListAction(
                modifier = Modifier.Companion.weight(1f),
                onRecordListItemClick = RecordItemClickHandler(downloadsViewModel),
                onPlayRecordListItem = downloadsViewModel.getItems(),
                onLongRecordListItem = downloadsViewModel.getSelection(),
                onDeleteRecordListItem = RecordButtonDeleteHandler(downloadsViewModel),
                onDoneRecordListItem = RecordButtonDoneHandler(downloadsViewModel),
                snackbarHostState = snackbarHostState
            )
            ScreenFooter()
        }
        // Back navigates forward to the list instead of popping. The selected tab index must be
        // set to match, and context must be a MainActivity.
        BackHandler {
            AppPreferences.registerBackPress()
            AdFetcher.show(
                context as MainActivity,
                AdFetcher.current()
            )
            navController.navigate("RINGTONES_LIST")
            selectedDestination.value = Destination.RINGTONES_LIST.ordinal
        }
    }
}
