/*
 * Draws the app's top bar, which shows either a one-line title or a search field in its title
 * slot, plus optional search and info buttons on the right. The local saveable flag
 * isSearchEnabled picks between title and field. The search button toggles that flag, and the
 * field's back action turns it off. Each path that closes the field also sends an empty query
 * through onSearch, so the caller's filter resets. Callers decide which buttons appear through
 * isSearchDisplayed and isInfoDisplayed, and receive query text and info clicks through the
 * callbacks.
 */
package app.ringtone.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun MyTopAppBar(
    modifier: Modifier = Modifier,
    isSearchDisplayed: Boolean,
    isInfoDisplayed: Boolean,
    topAppBarTitle: String,
    onSearch: (String) -> Unit = {},
    onInfoClick: () -> Unit = {},
) {
    // Kept with rememberSaveable so an open search field stays open across configuration changes
    // such as rotation; it starts false, so the title shows first.
    var isSearchEnabled by rememberSaveable { mutableStateOf(false) }

    // Runs each time search becomes hidden, so any stale query is cleared and the field collapses
    // before the button can reappear.
    LaunchedEffect(isSearchDisplayed) {
        if (!isSearchDisplayed) {
            onSearch("")
            isSearchEnabled = false
        }
    }

    val tabToIcon = mapOf(
        MainTab.SEARCH to Icons.Filled.Search,
        MainTab.INFO to Icons.Filled.Info,
    )

    TopAppBar(
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.surface,
            navigationIconContentColor = MaterialTheme.colorScheme.primary,
            titleContentColor = MaterialTheme.colorScheme.primary,
        ),
        title = {
            if (!isSearchEnabled) {
                // basicMarquee scrolls the title sideways when it is too long for maxLines = 1,
                // instead of cutting it off.
                Text(
                    modifier = Modifier.basicMarquee(),
                    text = topAppBarTitle,
                    color = MaterialTheme.colorScheme.onSurface,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleLarge,
                )
            } else {
                // Each keystroke goes straight to onSearch; onBack does the same as the close
                // button, hiding the field and clearing the query.
                SearchField(
                    modifier = Modifier
                        .background(MaterialTheme.colorScheme.background, RoundedCornerShape(20))
                        .padding(4.dp)
                        .height(30.dp),
                    null,
                    null,
                    placeholder = "Search",
                    onQueryChanged = onSearch,
                    onBack = {
                        isSearchEnabled = false
                        onSearch("")
                    },
                )
            }
        },
        actions = {
            if (isSearchDisplayed) {
                // Flips between title and field; only closing sends an empty query, and opening
                // sends nothing until the user types.
                IconButton(onClick = {
                    isSearchEnabled = !isSearchEnabled
                    if (!isSearchEnabled) onSearch("")
                }) {
                    Icon(if (isSearchEnabled) Icons.Filled.Close else Icons.Filled.Search, contentDescription = null)
                }
            }
            if (isInfoDisplayed) {
                // Shown independently of the search button, so both, either or neither button may
                // appear.
                IconButton(onClick = onInfoClick) {
                    Icon(Icons.Filled.Info, contentDescription = "Info icon")
                }
            }
        },
    )
}

// The top bar's two actions, the keys of tabToIcon.
private enum class MainTab { SEARCH, INFO }
