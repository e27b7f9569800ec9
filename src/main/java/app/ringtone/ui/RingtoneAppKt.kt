package app.ringtone.ui

import android.util.Log
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import app.ringtone.download.DownloadViewModel
import app.ringtone.download.PlayerViewModel
import app.ui.theme.MainAppTheme
import app.utils.AdFetcher
import com.zenlenor.mp3ringtonesfreedownload.R

@Composable
fun RingtoneApp(
    onAction: () -> Unit = {},
    sharedViewModel: RingtoneViewModel,
    downloadViewModel: DownloadViewModel
) {

    MainAppTheme {
        val navController = rememberNavController()
        // This runs on every recomposition of this block, not just once, so setPlayer receives the
        // same controller repeatedly.
        sharedViewModel.setPlayer(navController)
        val scope = rememberCoroutineScope()
        val navBackStackEntry by navController.currentBackStackEntryAsState()
        val currentDestination = navBackStackEntry?.destination
        // rememberSaveable keeps the tab flag, selected tab and search text across configuration
        // changes, unlike the title below.
        var currentRouteForTopBar by rememberSaveable { mutableStateOf(false) }
        var selectedTab by rememberSaveable { mutableStateOf(0) }
        var searchText by rememberSaveable { mutableStateOf("") }
        val snackbarHostState = remember { SnackbarHostState() }
        val context = LocalContext.current
        val keyboardController = LocalSoftwareKeyboardController.current
        var myTopAppTitle by remember { mutableStateOf(context.resources.getString(R.string.app_name)) }
        // Keyed on the destination, so this reruns after every navigation and recomputes whether
        // the tabs show.
        LaunchedEffect(currentDestination) {
            Log.d("appdebug", "RingtoneApp: Current destination: $currentDestination")
            // The tabs are shown only on the main ringtone screens
            if (currentDestination != null) {
                // These literal routes must match Destination names. When the destination is null
                // the flag keeps its previous value.
                currentRouteForTopBar = when (currentDestination.route) {
                    "RECORD_RINGTONE",
                    "RINGTONES_FAVORITES",
                    "UPLOAD_RINGTONE",
                    "RINGTONES_LIST" -> true
                    else -> false
                }
            }
        }

        Scaffold(
            modifier = Modifier,
            topBar = {
                Column {
                    // Search is hidden only on the About screen, and the back arrow appears only
                    // on the list and favorites routes.
                    MyTopAppBar(
                        showBack = currentDestination?.route == "RINGTONES_LIST" ||
                                currentDestination?.route == "RINGTONES_FAVORITES",
                        showSearch = currentDestination?.route != Destination.ABOUT.name,
                        title = myTopAppTitle,
                        onSearchChange = { searchFor ->
                            searchText = searchFor
                        },
                        onAboutClick = {
                            // Navigate to the About screen when the about icon is clicked
                            navController.navigate(Destination.ABOUT.name)
                        }
                    )
                    if (currentRouteForTopBar) {
                        // Tab index is used directly as an index into Destination.values(), so the
                        // tab order must match the declaration order of the Destination constants.
                        RingtoneTabs(
                            { index ->
                                // Navigate to the selected tab
                                navController.navigate(Destination.values()[index].name)
                                // Remember the selected tab index
                                selectedTab = index
                            },
                            selectedTab
                        )
                    }
                }
            },
            snackbarHost = {
                SnackbarHost(hostState = snackbarHostState) { data ->
                    Snackbar(snackbarData = data)
                }
            }
        ) { innerPadding ->
            NavHost(
                navController = navController,
                startDestination = Destination.RINGTONES_LIST.name,
                modifier = Modifier.padding(innerPadding)
            ) {
                composable(route = Destination.RINGTONES_LIST.name) {
                    // This view model is scoped to this route's back stack entry, so leaving the
                    // list screen for good discards it.
                    val playerViewModel: PlayerViewModel = viewModel { PlayerViewModel(context) }
                    // Selecting resets the row to STOPPED and clears the permission flag before
                    // opening options. launchSingleTop stops a double tap from stacking two
                    // options screens.
                    RingtoneListUI(
                        viewModel = sharedViewModel,
                        downloadViewModel = downloadViewModel,
                        onPlayStopClick = playerViewModel::onPlayStopClick,
                        onRingtoneSelect = { ringtone ->
                            AdFetcher.showInterstitialIfNeeded()
                            ringtone.status = PlaybackState.STOPPED
                            sharedViewModel.selectRingtone(ringtone)
                            sharedViewModel.setPermissionRequested(false)
                            navController.navigate("RINGTONE_OPTIONS") { launchSingleTop = true }
                        },
                        searchFilter = { ringtone ->
                            ringtone.fileName.equals(searchText, ignoreCase = true) ||
                                    ringtone.categoryName.equals(searchText, ignoreCase = true)
                        },
                        onAction = { onAction() }
                    )
                }
            }
        }
    }
}
