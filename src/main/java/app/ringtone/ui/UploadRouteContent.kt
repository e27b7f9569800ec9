/*
 * Draws the upload route: an UploadRingtone panel filling the spare height above a banner, whose
 * upload button asks MainActivity for storage permission. The back key raises the stored back
 * count, shows an interstitial if needed, pushes RINGTONES_LIST and sets the shared destination
 * index to match.
 */
package app.ringtone.ui

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.utils.AdFetcher
import app.utils.AppPreferences
import com.zenlenor.mp3ringtonesfreedownload.R
import com.zenlenor.ringtoneapps.MainActivity
import ringtone.ui.Destination
import ringtone.ui.requestStoragePermission

internal class UploadRouteContent(
    private val context: Context,
    private val titleState: MutableState<String>,
    private val navController: NavHostController,
    private val destinationState: MutableState<Int>
) {

    @Composable
    fun Content(it: NavBackStackEntry) {
        // Set during composition, so every redraw of this route restores the app name as the
        // title.
        titleState.value = context.resources.getString(R.string.app_name)
        Column(content = {
            UploadRingtone(
                modifier = Modifier.weight(1f),
                onUploadButtonClicked = {
                    (context as MainActivity).requestStoragePermission()
                },
            )
            BannerView()
        })
        // context must be a MainActivity here and in the upload click, or the cast throws
        // ClassCastException.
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
