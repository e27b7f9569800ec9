/*
 * Draws the home route: a ringtone list above a banner, a PlayerViewModel per back-stack entry,
 * and a back key that hands off to the caller's onBack. Three small callable classes carry the
 * list's behaviour. RingtoneSelectHandler shows an interstitial if needed, stops and selects a
 * ringtone and opens RINGTONE_OPTIONS. RingtoneFilter matches the shared filter text against every
 * ringtone, favourite or not, and CallbackWrapper forwards back presses.
 */
package app.ringtone.ui

import android.app.Activity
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
import com.zenlenor.mp3ringtonesfreedownload.R
import com.zenlenor.ringtoneapps.composable.ui.ObservePlayerLifecycle
import ringtone.ui.PlaybackState
import ringtone.ui.RingtoneViewModel

/**
 * Route body for the home screen, drawn by Content with the route's back-stack entry.
 */
internal class HomeRouteContent(
    private val context: Context,
    private val onBack: () -> Unit,
    private val index: Int,
    private val titleState: MutableState<String>,
    private val filterState: MutableState<String>,
    private val ringtoneViewModel: RingtoneViewModel,
    private val navController: NavHostController
) {

    @Composable
    fun Content(it: NavBackStackEntry) {
        // Written on every composition, so the title goes back to the app name whenever this route
        // is drawn.
        titleState.value = context.resources.getString(R.string.app_name)
        val factory = viewModelFactory {
            initializer {
                PlayerViewModel(context)
            }
        }
        val viewModel: PlayerViewModel = viewModel(factory = factory)
        ObservePlayerLifecycle(viewModel, context)
        // The list takes the remaining height through weight(1f), so the banner below keeps its
        // own size. The filter is remembered per filterState object and reads the text at each
        // call, so new filter text needs no new instance.
        Column(content = {
            RingtonesList(
                viewModel = viewModel,
                modifier = Modifier.weight(1f),
                onRingtoneDetailsClick = RingtoneSelectHandler(ringtoneViewModel, navController),
                onRingtonePlayPauseClick = viewModel::playRingtone,
                filter = remember(filterState) { RingtoneFilter(filterState) }
            )
            BannerView()
        })

        // remember keyed on onBack keeps one CallbackWrapper until a different onBack is passed
        // in.
        BackHandler(
            onBack = remember(onBack) { CallbackWrapper(onBack) }
        )
    }
}

/**
 * Opens the options of the selected ringtone.
 */
internal class RingtoneSelectHandler(
    private val ringtoneViewModel: RingtoneViewModel,
    private val navController: NavHostController
) : (Ringtone) -> Unit {
    override fun invoke(ringtone: Ringtone) {
        AdFetcher.showInterstitialIfNeeded(navController.context as Activity, AdFetcher.fullScreenCallback)
        ringtone.status = PlaybackState.STOPPED
        ringtoneViewModel.selectRingtone(ringtone)
        ringtoneViewModel.permissionRequested = false
        navController.navigate("RINGTONE_OPTIONS") { launchSingleTop = true }
    }
}

/**
 * Keeps the ringtones whose file or category name contains the filter text, ignoring case; an
 * empty filter keeps them all.
 */
internal class RingtoneFilter(private val filterState: MutableState<String>) : (Ringtone) -> Boolean {
    /**
     * With filter "rock", a ringtone with file name "x.mp3" in category "Rock Ballads" passes
     * through the second check, and isFavorite is never consulted.
     */
    override fun invoke(ringtone: Ringtone): Boolean =
        ringtone.fileName.contains(filterState.value, ignoreCase = true) ||
                ringtone.categoryName.contains(filterState.value, ignoreCase = true)
}

/**
 * The back action of the home screen: it only calls onBack.
 */
internal class CallbackWrapper(private val onBack: () -> Unit) : () -> Unit {
    override fun invoke() {
        onBack()
    }
}
