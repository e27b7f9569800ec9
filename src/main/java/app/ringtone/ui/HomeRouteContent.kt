package app.ringtone.ui

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.remember
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.ringtone.download.PlayerViewModel
import com.zenlenor.mp3ringtonesfreedownload.R
import com.zenlenor.ringtoneapps.composable.ui.ObservePlayerLifecycle
import ringtone.ui.RingtoneViewModel

/**
 * Route body for the home screen. It is a Function4 so it can be passed where a composable taking
 * the scope, the back-stack entry, the composer and a changed-flags int is expected.
 */
internal class HomeRouteContent(
    private val context: Context,
    private val onBack: () -> Unit,
    private val index: Int,
    private val titleState: MutableState<String>,
    private val filterState: MutableState<String>,
    private val ringtoneViewModel: RingtoneViewModel,
    private val navController: NavHostController
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {

    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
        composer: Composer,
        int: Int
    ) {
        renderContent(scope, backStackEntry, composer, int)
    }

    fun renderContent(
        scope: AnimatedContentScope, backStackEntry: NavBackStackEntry,
        composer: Composer,
        int: Int
    ) {
        // Start and end are guarded by the same check so they stay paired. An early return between
        // them would leave the trace section open.
        if (isTraceInProgress())
            traceEventStart(
                472188710,
                int,
                -1,
                "com.zenlenor.ringtoneapps.composable.ui.RingtoneApp.<anonymous>.<anonymous>.<anonymous>.<anonymous> (RingtoneApp.kt:142)",
            )
        // Runs on every composition of this route, so the shared title returns to the app name
        // after another route changed it.
        setStringState(titleState, context.resources.getString(R.string.app_name))
        val factory = viewModelFactory {
            initializer {
                PlayerViewModel(context)
            }
        }
        // viewModel() returns the instance the current owner already holds, so the factory only
        // runs when no PlayerViewModel exists yet.
        val viewModel: PlayerViewModel = viewModel(factory = factory)
        viewModel.ObservePlayerLifecycle(context, composer, 72)
        Column(content = {
            RingtonesList(
                viewModel = viewModel,
                modifier = Modifier.weight(1f),
                onSelectRingtone = RingtoneSelectHandler(ringtoneViewModel, navController),
                onPlayRingtone = PlayStopRef(viewModel),
                shouldDisplay = remember(filterState) { RingtoneFilter(filterState) },
                composer = composer,
                int = 8
            )
            BannerView(composer = composer, int = 0)
        })

        // Keyed on onBack, so the wrapper survives recomposition and is rebuilt only when onBack
        // changes.
        BackHandler(
            onBack = remember(onBack) { CallbackWrapper(onBack) }
        )
        if (isTraceInProgress())
            traceEventEnd()
    }
}
