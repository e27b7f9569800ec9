/*
 * Declares the navigation graph with eight screen routes and three dialog routes. Each route
 * renders a route-content object that gets some of the shared text, filter and int states, view
 * models, snackbar host and navController passed in at construction. Implementing
 * (NavGraphBuilder) -> Unit lets an instance be passed directly as NavHost's builder, and invoke
 * forwards to buildNavGraph. Most routes are string literals, so code that navigates must use
 * identical spellings. The about route is taken from Destination.ABOUT.name.
 */
package app.ringtone.ui

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.compose.dialog
import app.ringtone.download.DownloadViewModel
import ringtone.ui.Destination
import ringtone.ui.RingtoneViewModel

@Suppress("ktlint")
internal class NavHostBuilder(
    private val context: Context,
    private val onBack: () -> Unit,
    private val initialIndex: Int,
    private val textState: MutableState<String>,
    private val filterState: MutableState<String>,
    private val viewModel: RingtoneViewModel,
    private val navController: NavHostController,
    private val intState: MutableState<Int>,
    private val snackbarHostState: SnackbarHostState,
    private val downloadViewModel: DownloadViewModel,
    private val uriHandler: UriHandler,
) : (NavGraphBuilder) -> Unit {
    override fun invoke(it: NavGraphBuilder) {
        buildNavGraph(it)
    }

    fun buildNavGraph(it: NavGraphBuilder) {
        val arg = it

        arg.composable(route = "BLANK_SCREEN") { }
        // This is the start destination set in ScaffoldContent, and the only route given onBack
        // and initialIndex.
        arg.composable(route = "RINGTONES_LIST") {
            HomeRouteContent(
                context,
                onBack,
                initialIndex,
                textState,
                filterState,
                viewModel,
                navController,
            ).Content(it)
        }
        // intState reaches only the favorites, upload and record routes, so a write made on one of
        // these screens is seen by the other two.
        arg.composable(route = "RINGTONES_FAVORITES") {
            FavoritesRouteContent(
                context,
                textState,
                filterState,
                viewModel,
                navController,
                intState,
            ).Content(it)
        }
        arg.composable(route = "UPLOAD_RINGTONE") {
            UploadRouteContent(
                context,
                textState,
                navController,
                intState,
            ).Content(it)
        }
        arg.composable(route = "RECORD_RINGTONE") {
            RecordRouteContent(
                context,
                textState,
                snackbarHostState,
                navController,
                intState,
            ).Content(it)
        }
        // This is the only route that receives downloadViewModel. It shares snackbarHostState with
        // the record route.
        arg.composable(route = "RINGTONE_OPTIONS") {
            RingtoneOptionsRouteContent(
                viewModel,
                textState,
                downloadViewModel,
                snackbarHostState,
                context,
                navController,
            ).Content(it)
        }
        arg.composable(route = "EDIT_RINGTONE") {
            EditRingtoneRouteContent(
                context,
                viewModel,
                textState,
                navController,
            ).Content(it)
        }
        // The route is the enum constant's name, so navigation must use Destination.ABOUT.name or
        // exactly the same string.
        arg.composable(route = Destination.ABOUT.name) {
            AboutRouteContent(
                context,
                textState,
                navController,
            ).Content(it)
        }
        // DialogProperties(true, true) sets dismissOnBackPress and dismissOnClickOutside, so each
        // of the three dialogs closes on the back button or on a tap outside it.
        arg.dialog(
            route = "SET_TIMER_DIALOG",
            dialogProperties = DialogProperties(true, true),
        ) {
            SetTimerDialogContent(context, navController).Content(it)
        }
        arg.dialog(
            route = "RATE_DIALOG",
            dialogProperties = DialogProperties(true, true),
        ) {
            // uriHandler is used only here in the graph, and it goes to the handler that processes
            // the rating dialog's result.
            RateDialogContent(
                uriHandler,
                navController,
            ).Content(it)
        }
        arg.dialog(
            route = "WIDGET_DIALOG",
            dialogProperties = DialogProperties(true, true),
        ) {
            WidgetDialogContent(navController).Content(it)
        }
    }
}
