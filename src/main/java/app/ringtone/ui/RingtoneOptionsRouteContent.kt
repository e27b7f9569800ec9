/*
 * Shows details and actions for the ringtone currently held in the shared RingtoneViewModel. A
 * DetailsViewModel built from that model and the download model backs the details screen, and the
 * screen's user actions go to the hosting activity. Back press takes the same back-count and
 * interstitial path as the recorder route, but pops this entry instead of navigating.
 */
package app.ringtone.ui

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.SnackbarHostState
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
import app.ringtone.download.DetailsViewModel

class RingtoneOptionsRouteContent(
    private val ringtoneViewModel: RingtoneViewModel,
    private val selectedName: MutableState<String>,
    private val downloadViewModel: DownloadViewModel,
    private val snackbarHostState: SnackbarHostState,
    private val context: Context,
    private val navController: NavHostController
) {
    @Composable
    fun Content(
        it: NavBackStackEntry
    ) {
        val ringtone: Ringtone? = ringtoneViewModel.ringtone.value
        // With no ringtone loaded, the shared title becomes an empty string rather than keeping
        // the previous name.
        selectedName.value = ringtone?.fileName ?: ""
        val viewModel: DetailsViewModel = viewModel {
            DetailsViewModel(
                ringtoneViewModel,
                downloadViewModel
            )
        }
        Column {
            // User actions use a safe cast, so they are dropped without effect when the context is
            // not a MainActivity. The back handler below casts directly instead.
            DetailsScreen(
                modifier = Modifier.Companion.weight(1f),
                onUserAction = { userAction ->
                    (context as? MainActivity)?.handleUserAction(userAction)
                },
                permissionRequested = ringtoneViewModel.permissionRequested,
                snackbarHostState = snackbarHostState,
                ringtoneViewModel,
                viewModel
            )
            BannerView()
        }
        BackHandler {
            AppPreferences.incrementGetBackCount()
            AdFetcher.showInterstitialIfNeeded(
                context as MainActivity,
                AdFetcher.fullScreenCallback
            )
            navController.popBackStack()
        }
    }
}
