/*
 * Content places the navigation graph inside the padding it receives and starts it at
 * RINGTONES_LIST. The NavHostBuilder it creates gets every dependency this class holds. The class
 * adds no state of its own and passes each value on unchanged to the route contents.
 */
package app.ringtone.ui

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.UriHandler
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import app.ringtone.download.DownloadViewModel
import ringtone.ui.RingtoneViewModel

@Suppress("ktlint")
internal class ScaffoldContent(
    private val navController: NavHostController,
    private val context: Context,
    private val onBack: () -> Unit,
    private val initialIndex: Int,
    private val textState: MutableState<String>,
    private val filterState: MutableState<String>,
    private val viewModel: RingtoneViewModel,
    private val intState: MutableState<Int>,
    private val snackbarHostState: SnackbarHostState,
    private val downloadViewModel: DownloadViewModel,
    private val uriHandler: UriHandler,
) {
    @Composable
    fun Content(
        innerPadding: PaddingValues,
    ) {
        // The start route literal has to match the RINGTONES_LIST composable registered by
        // NavHostBuilder. If the two spellings differ, NavHost cannot find its start destination.
        NavHost(
            navController = navController,
            startDestination = "RINGTONES_LIST",
            modifier = Modifier.padding(innerPadding),
            builder = NavHostBuilder(
                context,
                onBack,
                initialIndex,
                textState,
                filterState,
                viewModel,
                navController,
                intState,
                snackbarHostState,
                downloadViewModel,
                uriHandler = uriHandler,
            ),
        )
    }
}
