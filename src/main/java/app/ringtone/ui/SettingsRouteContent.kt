package app.ringtone.ui

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.utils.AdFetcher
import app.utils.AppPreferences
import com.zenlenor.mp3ringtonesfreedownload.R
import com.zenlenor.ringtoneapps.MainActivity
import ringtone.ui.Destination
import ringtone.ui.PermissionHelper

/**
 * Route body for the upload screen. It has no player view model, unlike the list routes.
 */
internal class SettingsRouteContent(
    private val context: Context,
    private val titleState: MutableState<String>,
    private val navController: NavHostController,
    private val destinationState: MutableState<Int>
) :
    Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {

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
                739362532,
                int,
                -1,
                "com.zenlenor.ringtoneapps.composable.ui.RingtoneApp.<anonymous>.<anonymous>.<anonymous>.<anonymous> (RingtoneApp.kt:207)"
            )
        setStringState(titleState, context.resources.getString(R.string.app_name))
        // Picking a ringtone only requests storage permission. The context must be a MainActivity
        // or the cast throws.
        Column(content = {
            UploadRingtone(
                modifier = Modifier.weight(1f),
                onPickRingtone = {
                    PermissionHelper.requestStoragePermission(context as MainActivity)
                },
                composer = composer,
                int = 0
            )
            BannerView(composer = composer, int = 0)
        })
        // Same back behaviour as the ringtone list route: count the press, maybe show an
        // interstitial, then push RINGTONES_LIST and keep destinationState in step.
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
