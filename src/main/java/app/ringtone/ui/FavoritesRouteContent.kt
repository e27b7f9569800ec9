/*
 * Draws the favourites route: a ringtone list filling the spare height above a banner, backed by a
 * PlayerViewModel for the current back-stack entry. Tapping a ringtone's details loads an
 * interstitial, marks the ringtone stopped, selects it in the shared RingtoneViewModel and opens
 * RINGTONE_OPTIONS. Play/pause goes straight to the player, and the list is narrowed by the shared
 * filter text. The back key returns to RINGTONES_LIST and updates the shared destination index.
 */
package app.ringtone.ui

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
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

internal class FavoritesRouteContent(
    private val context: Context,
    private val titleState: MutableState<String>,
    private val filterState: MutableState<String>,
    private val ringtoneViewModel: RingtoneViewModel,
    private val navController: NavHostController,
    private val destinationState: MutableState<Int>
) {

    @Composable
    fun Content(it: NavBackStackEntry) {
        titleState.value = context.resources.getString(R.string.app_name)
        // Inside a NavHost the view model is stored per back-stack entry, so the factory runs only
        // when this entry has no PlayerViewModel yet, and recompositions get the same instance.
        val viewModel: PlayerViewModel = viewModel(
            factory = viewModelFactory {
                initializer {
                    PlayerViewModel(context)
                }
            }
        )

        ObservePlayerLifecycle(viewModel, context)
        // Names are matched in part and case-insensitively: with the filter "rock", both "Rock" and
        // "Rock Song" are shown, and an empty filter shows every favourite.
        Column(content = {
            RingtonesList(
                viewModel = viewModel,
                modifier = Modifier.weight(1f),
                onRingtoneDetailsClick = run {
                    { ringtone: Ringtone ->
                        AdFetcher.loadInterstitialAd()
                        ringtone.status = PlaybackState.STOPPED
                        ringtoneViewModel.selectRingtone(ringtone)
                        // Reset to false on every selection, whatever value an earlier selection
                        // left behind.
                        ringtoneViewModel.permissionRequested = false
                        // launchSingleTop keeps a second RINGTONE_OPTIONS entry off the stack when
                        // that route is already on top.
                        navController.navigate("RINGTONE_OPTIONS") {
                            launchSingleTop = true
                        }
                    }
                },
                onRingtonePlayPauseClick = viewModel::playRingtone,
                // Shows only flagged ringtones whose file or category name matches the filter text
                filter = remember(filterState) {
                    { ringtone: Ringtone ->
                        ringtone.isFavorite && (ringtone.fileName.contains(
                            filterState.value,
                            ignoreCase = true
                        ) || ringtone.categoryName.contains(
                            filterState.value,
                            ignoreCase = true
                        ))
                    }
                }
            )
            BannerView()
        })
        // Replaces the system back action while this route is composed. The back count is raised
        // before the interstitial check. RINGTONES_LIST is then pushed rather than popped to, and
        // destinationState gets that destination's ordinal so the shared index matches the screen
        // shown.
        BackHandler(
            onBack = {
                AppPreferences.incrementGetBackCount()
                AdFetcher.showInterstitialIfNeeded(
                    context as MainActivity,
                    AdFetcher.fullScreenCallback
                )
                navController.navigate("RINGTONES_LIST")
                destinationState.value = Destination.RINGTONES_LIST.ordinal
            }
        )
    }
}
