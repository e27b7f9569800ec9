/*
 * Renders a scrollable column of full-width buttons, one for each ringtone target, and each button
 * passes its target to onUserAction when tapped. The ringtone observed from the shared view model
 * only decides whether the favorite button shows a filled or an outlined heart. When
 * permissionRequested is true, the widget and favorite buttons are removed before anything is
 * drawn. While the details view model reports a LOADING download state, a full-size overlay with a
 * spinner is drawn over the buttons and takes their taps.
 */
package app.ringtone.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Alarm
import androidx.compose.material.icons.rounded.Call
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.FavoriteBorder
import androidx.compose.material.icons.rounded.Notifications
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.Timer
import androidx.compose.material.icons.rounded.Widgets
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import ringtone.ui.RingtoneTarget
import ringtone.ui.RingtoneViewModel
import com.zenlenor.mp3ringtonesfreedownload.R
import app.ringtone.download.DetailsViewModel
import app.ringtone.download.LoadState

@Composable
internal fun DetailsScreen(
    modifier: Modifier = Modifier,
    onUserAction: (RingtoneTarget) -> Unit,
    permissionRequested: Boolean,
    snackbarHostState: SnackbarHostState,
    sharedViewModel: RingtoneViewModel,
    detailsViewModel: DetailsViewModel,
) {
    // observeAsState yields null until the LiveData emits; with a null ringtone,
    // `ringtone?.isFavorite == true` is false, so the favorite button starts with the outlined
    // heart.
    val ringtone by sharedViewModel.ringtone.observeAsState()
    // Remembered so the scroll position survives recomposition instead of resetting to the top.
    val scrollState = rememberScrollState()
    val inspectionMode = LocalInspectionMode.current
    val context = LocalContext.current

    val coroutineScope = rememberCoroutineScope()

    // Each target maps to the icon and label of its button
    val buttonList =
        mutableMapOf(
            RingtoneTarget.RINGTONE to (Icons.Rounded.Call to stringResource(R.string.set_as_ringtone)),
            RingtoneTarget.CONTACT_RINGTONE to
                (Icons.Rounded.Person to stringResource(R.string.set_as_contact_ringtone)),
            RingtoneTarget.NOTIFICATION to
                (Icons.Rounded.Notifications to stringResource(R.string.set_as_notification)),
            RingtoneTarget.ALARM to (Icons.Rounded.Alarm to stringResource(R.string.set_as_alarm)),
            RingtoneTarget.TIMER to (Icons.Rounded.Timer to stringResource(R.string.set_timer)),
            RingtoneTarget.WIDGET to (Icons.Rounded.Widgets to stringResource(R.string.set_as_widget)),
            RingtoneTarget.FAVORITE to
                ((if (ringtone?.isFavorite == true) Icons.Rounded.Favorite
                else Icons.Rounded.FavoriteBorder) to stringResource(R.string.set_as_favorite)),
            RingtoneTarget.EDIT_RINGTONE to (Icons.Rounded.Edit to stringResource(R.string.edit_ringtone)),
        )

    // Removal happens after the map is built and before it is drawn; mutableMapOf keeps insertion
    // order, so the remaining six buttons read ringtone, contact, notification, alarm, timer,
    // edit.
    if (permissionRequested) {
        buttonList.remove(RingtoneTarget.WIDGET)
        buttonList.remove(RingtoneTarget.FAVORITE)
    }

    // Box stacks its children, so the loading overlay declared after the Column is drawn on top of
    // it.
    Box(modifier = modifier.fillMaxSize()) {
        Column(
            modifier =
                Modifier.verticalScroll(scrollState)
                    .padding(16.dp),
        ) {
            // One full-width modifier is created once and reused by every button in the loop.
            val buttonModifier = Modifier.fillMaxWidth()
            // Buttons appear in the map's insertion order, which the removals above do not
            // disturb.
            buttonList.forEach { (target, iconAndLabel) ->
                val (icon, label) = iconAndLabel
                // The click lambda captures this iteration's target, so each button reports only
                // its own target.
                Button(
                    onClick = { onUserAction(target) },
                    modifier = buttonModifier,
                    colors =
                        ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.primaryContainer,
                        ),
                ) {
                    // Centers the icon vertically against the label text in the button's row.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The description is empty because the label text beside the icon names
                        // the action; the edit button is tinted tertiary, and every other button
                        // is tinted primary.
                        Icon(
                            imageVector = icon,
                            contentDescription = "",
                            modifier = Modifier,
                            tint =
                                if (target == RingtoneTarget.EDIT_RINGTONE)
                                    MaterialTheme.colorScheme.tertiary
                                else MaterialTheme.colorScheme.primary,
                        )

                        // Fixed 16dp gap between the icon and the label.
                        Spacer(modifier = Modifier.width(16.dp))

                        // onPrimaryContainer keeps the label readable on the primaryContainer
                        // button background.
                        Text(
                            text = label,
                            modifier = Modifier,
                            color = MaterialTheme.colorScheme.onPrimaryContainer,
                        )
                    }
                }
            }
        }

        // Only LOADING shows the overlay; every other state leaves the buttons exposed and
        // tappable.
        if (detailsViewModel.downloadState == LoadState.LOADING) {
            // Covers the screen and swallows touches while loading
            Box(modifier = Modifier.matchParentSize().clickable {}) {
                // Centered within the overlay, which matches the parent Box's size rather than the
                // scrolled content.
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = MaterialTheme.colorScheme.primary,
                )
            }
        }
    }
}
