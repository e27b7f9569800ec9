/*
 * Builds the recorder route. It sets the host title to the app name and keeps one
 * RecorderViewModel for the route, whose state and position feed the recording screen. The record,
 * delete and done handlers each wrap that same model. A system back press bumps the back-press
 * count and lets AdFetcher decide whether to show an interstitial. It then moves to the ringtone
 * list and marks that destination as selected.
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
import com.zenlenor.mp3ringtonesfreedownload.R
import com.zenlenor.ringtoneapps.MainActivity
import com.zenlenor.ringtoneapps.composable.ui.ObservePlayerLifecycle
import ringtone.ui.Destination
import app.utils.AdFetcher
import app.utils.AppPreferences
import app.ringtone.download.RecorderViewModel

/**
 * Navigation destination content for the recorder screen.
 */
class RecordRouteContent (
    private val context: Context,
    private val appName: MutableState<String>,
    private val snackbarHostState: SnackbarHostState,
    private val navController: NavHostController,
    private val selectedDestination: MutableState<Int>
) {
    @Composable
    fun Content(it: NavBackStackEntry) {
        appName.value = context.resources.getString(
            R.string.app_name
        )
        val recorderViewModel: RecorderViewModel = viewModel {
            RecorderViewModel(context)
        }
        ObservePlayerLifecycle(recorderViewModel, context)

        Column {
            RecordingScreen(
                modifier = Modifier.Companion.weight(1f),
                onRecordButtonAction = RecordButtonActionHandler(recorderViewModel),
                recordState = recorderViewModel.state,
                position = recorderViewModel.position,
                onDeleteButtonClicked = DeleteButtonHandler(recorderViewModel),
                onDoneButtonClicked = DoneButtonHandler(recorderViewModel),
                snackbarHostState = snackbarHostState
            )
            BannerView()
        }
        BackHandler {
            AppPreferences.incrementGetBackCount()
            // The cast requires this route to be hosted by MainActivity; any other Context throws
            // ClassCastException here.
            AdFetcher.showInterstitialIfNeeded(
                context as MainActivity,
                AdFetcher.fullScreenCallback
            )
            // Back does not pop here. navigate pushes the ringtone list route as a new entry, and
            // the selected index is set to the list's enum ordinal so the destination state
            // matches the screen now shown.
            navController.navigate("RINGTONES_LIST")
            selectedDestination.value = Destination.RINGTONES_LIST.ordinal
        }
    }
}
