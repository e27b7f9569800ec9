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
import com.zenlenor.ringtoneapps.MainActivity
import app.ringtone.Ringtone
import ringtone.ui.RingtoneViewModel
import app.utils.AdFetcher
import app.utils.AppPreferences
import app.ringtone.download.DownloadViewModel
import viewmodel.RingtoneScreenViewModel

class RingtoneListComposable(
    private val ringtoneViewModel: RingtoneViewModel,
    private val selectedName: MutableState<String>,
    private val downloadViewModel: DownloadViewModel,
    private val snackbarHostState: d1_2,
    private val context: Context,
    private val navController: NavHostController
) : @Composable (
    AnimatedContentScope,
    NavBackStackEntry
) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        drawRingtoneListScreen(
            scope,
            it
        )
    }

    @Composable
    fun drawRingtoneListScreen(
        scope: AnimatedContentScope,
        it: NavBackStackEntry
    ) {
        val ringtone: Ringtone? = ringtoneViewModel.getCurrentRingtone().value
        // With no current ringtone, the title becomes an empty string.
        selectedName.value = ringtone?.name ?: ""
        // Built once per owner, so the two view models it captures are the ones passed on first
        // composition.
        val viewModel: RingtoneScreenViewModel = viewModel {
            RingtoneScreenViewModel(
                ringtoneViewModel,
                downloadViewModel
            )
        }
        Column {
            RingtoneQuestionnaireScreen(
                modifier = Modifier.Companion.weight(1f),
                navigate = { userAction ->
                    (context as? MainActivity)?.onUserAction(userAction)
                },
                state = ringtoneViewModel.isLoading(),
                snackbarHostState = snackbarHostState,
                ringtoneViewModel,
                viewModel
            )
            ScreenFooter()
        }
        // Back press is counted and an ad is shown before popping, the same as on the recorder
        // screen.
        BackHandler {
            AppPreferences.registerBackPress()
            AdFetcher.show(
                context as MainActivity,
                AdFetcher.current()
            )
            navController.popBackStack()
        }
    }
}
