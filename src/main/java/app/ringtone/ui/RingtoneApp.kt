package app.ringtone.ui

import android.util.Log
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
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
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import app.ringtone.download.DownloadViewModel
import app.ui.theme.MainAppTheme
import com.zenlenor.mp3ringtonesfreedownload.R
import ringtone.ui.Destination
import ringtone.ui.RingtoneViewModel

@Composable
fun RingtoneApp(
    onAction: () -> Unit = {},
    sharedViewModel: RingtoneViewModel,
    downloadViewModel: DownloadViewModel
) {

    MainAppTheme {
        val navController = rememberNavController()
        // This runs on every recomposition of this block, not just once, so navController receives the
        // same controller repeatedly.
        sharedViewModel.navController = navController
        val scope = rememberCoroutineScope()
        val navBackStackEntry by navController.currentBackStackEntryAsState()
        val currentDestination = navBackStackEntry?.destination
        // rememberSaveable keeps the tab flag, selected tab and search text across configuration
        // changes, unlike the title below.
        var isTabRowDisplayed by rememberSaveable { mutableStateOf(false) }
        // The route bodies write the selected tab back (their back handlers) and read the search
        // text as their filter, so these are states handed on to the navigation graph.
        val selectedTab = rememberSaveable { IntStateFactory() }
        val searchText = rememberSaveable { StringStateFactory() }
        val snackbarHostState = remember { SnackbarHostState() }
        val context = LocalContext.current
        val keyboardController = LocalSoftwareKeyboardController.current
        // The route bodies set the title they want shown.
        val myTopAppTitle = remember { mutableStateOf(context.resources.getString(R.string.app_name)) }
        // Keyed on the destination, so this reruns after every navigation and recomputes whether
        // the tabs show.
        LaunchedEffect(currentDestination) {
            Log.d("appdebug", "RingtoneApp: Current destination: $currentDestination")
            // The tabs are shown only on the main ringtone screens
            if (currentDestination != null) {
                // These literal routes must match Destination names. When the destination is null
                // the flag keeps its previous value.
                isTabRowDisplayed = when (currentDestination.route) {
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
                    // Search is hidden only on the About screen, and the info icon appears only
                    // on the list and favorites routes.
                    MyTopAppBar(
                        isInfoDisplayed = currentDestination?.route == "RINGTONES_LIST" ||
                                currentDestination?.route == "RINGTONES_FAVORITES",
                        isSearchDisplayed = currentDestination?.route != Destination.ABOUT.name,
                        topAppBarTitle = myTopAppTitle.value,
                        onSearch = { searchFor ->
                            searchText.value = searchFor
                        },
                        onInfoClick = {
                            // Navigate to the About screen when the about icon is clicked
                            navController.navigate(Destination.ABOUT.name)
                        }
                    )
                    if (isTabRowDisplayed) {
                        // Tab index is used directly as an index into Destination.values(), so the
                        // tab order must match the declaration order of the Destination constants.
                        RingtoneTabs(
                            { index ->
                                // Navigate to the selected tab
                                navController.navigate(Destination.values()[index].name)
                                // Remember the selected tab index
                                selectedTab.value = index
                            },
                            selectedTab.value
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
            // The whole route graph (NavHostBuilder) under the scaffold. Back from the list calls
            // onAction, which leaves the app.
            ScaffoldContent(
                navController,
                context,
                onAction,
                selectedTab.value,
                myTopAppTitle,
                searchText,
                sharedViewModel,
                selectedTab,
                snackbarHostState,
                downloadViewModel,
                LocalUriHandler.current,
            ).Content(innerPadding)
        }
    }
}

/**
 * The tabs of the four main routes. The index passed to onSelect is the Destination ordinal.
 */
@Composable
fun RingtoneTabs(onSelect: (Int) -> Unit, selectedTab: Int) {
    val titles = listOf(R.string.tab_ringtones, R.string.tab_favorites, R.string.tab_upload, R.string.tab_record)
    TabRow(selectedTabIndex = selectedTab) {
        titles.forEachIndexed { index, title ->
            Tab(selected = index == selectedTab, onClick = { onSelect(index) }, text = { Text(stringResource(title)) })
        }
    }
}
