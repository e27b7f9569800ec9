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
import app.ringtone.Ringtone
import app.ringtone.download.PlayerViewModel
import app.utils.AdFetcher
import app.utils.AppPreferences
import com.zenlenor.mp3ringtonesfreedownload.R
import com.zenlenor.ringtoneapps.MainActivity
import com.zenlenor.ringtoneapps.composable.ui.ObservePlayerLifecycle
import ringtone.ui.Destination
import ringtone.ui.PlaybackState
import ringtone.ui.RingtoneViewModel

/**
 * Route body for the filtered ringtone list. It also holds destinationState so its back action can
 * reset the selected destination.
 */
internal class RingtoneListRouteContent(
    private val context: Context,
    private val titleState: MutableState<String>,
    private val filterState: MutableState<String>,
    private val ringtoneViewModel: RingtoneViewModel,
    private val navController: NavHostController,
    private val destinationState: MutableState<Int>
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
        if (isTraceInProgress())
            traceEventStart(
                605775621,
                int,
                -1,
                "com.zenlenor.ringtoneapps.composable.ui.RingtoneApp.<anonymous>.<anonymous>.<anonymous>.<anonymous> (RingtoneApp.kt:171)",
            )
        setStringState(titleState, context.resources.getString(R.string.app_name))
        // The factory is consulted only when this owner has no PlayerViewModel yet. Otherwise the
        // existing instance, with its player state, is reused.
        val viewModel: PlayerViewModel = viewModel(
            factory = viewModelFactory {
                initializer {
                    PlayerViewModel(context)
                }
            }
        )

        viewModel.ObservePlayerLifecycle(context, composer, 72)
        // Names are compared whole and case-insensitively: with the filter "rock", "Rock" is shown
        // but "Rock Song" is not.
        Column(content = {
            RingtonesList(
                viewModel = viewModel,
                modifier = Modifier.weight(1f),
                onSelectRingtone = run {
                    { ringtone: Ringtone ->
                        AdFetcher.loadInterstitialAd()
                        // The ringtone is marked STOPPED before selectRingtone receives it. The
                        // interstitial load is started first, ahead of the navigation.
                        ringtone.status = PlaybackState.STOPPED
                        ringtoneViewModel.selectRingtone(ringtone)
                        // Reset on every selection so the permission flag from a previously
                        // selected ringtone does not carry over.
                        ringtoneViewModel.permissionRequested = false
                        navController.navigate("RINGTONE_OPTIONS") {
                            // Prevents stacking a second RINGTONE_OPTIONS entry when that screen
                            // is already on top, for example after a double tap.
                            launchSingleTop = true
                        }
                    }
                },
                onPlayRingtone = viewModel::onPlayStopClick,
                // Shows only flagged ringtones whose file or category name matches the filter text
                shouldDisplay = remember(filterState) {
                    { ringtone: Ringtone ->
                        ringtone.isFavorite && (ringtone.fileName.equals(
                            getStringState(filterState),
                            ignoreCase = true
                        ) || ringtone.categoryName.equals(
                            getStringState(filterState),
                            ignoreCase = true
                        ))
                    }
                },
                composer = composer,
                int = 8
            )
            BannerView(composer = composer, int = 0)
        })
        // Back navigates forward to RINGTONES_LIST instead of popping, so destinationState must be
        // set to match. The MainActivity cast throws ClassCastException if the context is any
        // other type.
        BackHandler(
            onBack = {
                AppPreferences.incrementGetBackCount()
                AdFetcher.showInterstitialIfNeeded(
                    context as MainActivity,
                    AdFetcher.fullScreenCallback
                )
                navController.navigate("RINGTONES_LIST")
                setIntState(destinationState, Destination.RINGTONES_LIST.ordinal)
            }
        )
        if (isTraceInProgress())
            traceEventEnd()
    }
}
