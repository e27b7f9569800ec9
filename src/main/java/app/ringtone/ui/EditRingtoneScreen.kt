/*
 * Builds a Compose screen for editing a ringtone on top of an EditViewModel. Each label, the play
 * state and the loading state are read from the view model, and each button forwards to one of its
 * methods. A classic Android waveform layout is inflated once, its waveform and two marker views
 * are handed to the view model, and the view model is then initialised. Smaller composables below
 * draw the play/stop image, the plus/minus time controls and the fade checkboxes, and one helper
 * sets all their text sizes, choosing a larger size on large screens. The fade checkboxes keep
 * their checked state themselves rather than in the view model.
 */
package app.ringtone.ui

import android.content.res.Configuration
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.ringtone.download.EditViewModel
import com.zenlenor.mp3ringtonesfreedownload.R

/**
 * Screen layout: a weighted column of editing controls, a "Save As" button pinned to the bottom
 * end corner, and, while loading, a full-screen overlay drawn last so it sits above both.
 */
@Composable
fun EditRingtoneScreen(
    modifier: Modifier = Modifier,
    viewModel: EditViewModel? = null
) {
    // The shared lambdas compose it with no view model: there is then nothing to edit or draw.
    if (viewModel == null) return
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()

    Box(
        modifier = modifier
    ) {
        // Forcing left-to-right keeps the start controls on the left and the end controls on the
        // right in right-to-left locales too. The Save As button sits outside this provider, so
        // its BottomEnd alignment still follows the inherited direction.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            // Every child of this column is weighted, and the weights add up to 102, so the
            // column's height is shared out in proportion. For example, the waveform row gets
            // 42/102, about 41%, and the play row gets 30/102, about 29%.
            Column(
                modifier = Modifier
                    .background(color = MaterialTheme.colorScheme.background),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // ////////////////////////////////////  Start/End Time, Waveform View ///////////////////////////////////////

                Row(
                    modifier = Modifier
                        .weight(8f)
                        .padding(
                            horizontal = 4.dp,
                            vertical = 2.dp
                        ),
                    verticalAlignment = Alignment.CenterVertically,
                ) {

                    // The start control, duration text and end control take widths in the ratio
                    // 3:2:3, so each time control gets 3/8 of the row and the duration gets 2/8.
                    TimeIncreaseDecrease(
                        modifier = Modifier
                            .weight(3f),
                        label = viewModel.startText,
                        onDecreaseFun = viewModel::decrementStart,
                        onIncreaseFun = { viewModel.incrementStart() })

                    // Bold duration text from the view model, centred in its 2/8 share of the row.
                    Text(
                        text = viewModel.durationText, modifier = Modifier
                            .weight(2f),
                        textAlign = TextAlign.Center,
                        color = MaterialTheme.colorScheme.onBackground,
                        fontSize = getFontSize(),
                        fontWeight = FontWeight.Bold
                    )

                    // Mirrors the start control but is wired to decrementEnd and incrementEnd.
                    TimeIncreaseDecrease(
                        modifier = Modifier
                            .weight(3f),
                        label = viewModel.endText,
                        onDecreaseFun = { viewModel.decrementEnd() },
                        onIncreaseFun = { viewModel.incrementEnd() })
                }


                // The largest row, at 42 of the column's 102 weight units, holds the inflated
                // waveform and marker views.
                Row(
                    modifier = Modifier
                        .weight(42f)
                ) {

                    // The factory runs once each time this view enters composition; `update` is
                    // empty, so recompositions never re-bind. The container and waveform are bound
                    // before the markers, and `initViewModel()` runs last, once every view is
                    // bound and has its listener set. Inflating with a null root drops the XML
                    // root's layout_* attributes; AndroidView sizes the view instead.
                    AndroidView(
                        modifier = Modifier,
                        factory = { ctx ->
                            android.util.Log.w("appdebug", "EditRingtoneScreen: FACTORY BLOCK EXECUTED!!!!")
                            val inflater = LayoutInflater.from(ctx)
                            val layout = inflater.inflate(R.layout.waveformview, null)
                            viewModel.setContainer(layout as RelativeLayout)
                            viewModel.setWaveform(layout.findViewById(R.id.waveform))
                            viewModel.getWaveform()?.setListener(viewModel)
                            viewModel.setStartMarker(layout.findViewById(R.id.startmarker))
                            viewModel.getStartMarker()?.setListener(viewModel)
                            viewModel.getStartMarker()?.setAlpha(1.0f)
                            viewModel.getStartMarker()?.setFocusable(true)
                            viewModel.getStartMarker()?.setFocusableInTouchMode(true)
                            viewModel.setMarkerEnd(layout.findViewById(R.id.endmarker))
                            viewModel.getMarkerEnd()?.setListener(viewModel)
                            viewModel.getMarkerEnd()?.setAlpha(1.0f)
                            viewModel.getMarkerEnd()?.setFocusable(true)
                            viewModel.getMarkerEnd()?.setFocusableInTouchMode(true)
                            viewModel.initViewModel()
                            layout as RelativeLayout
                        },
                        update = { }
                    )

                }


                // //////////////////////////////////	 Track Name	 /////////////////////////////////

                Text(
                    text = viewModel.titleText,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(6f),
                    fontSize = getFontSize(),
                    textAlign = TextAlign.Center
                )


                // //////////////////////////////// Fade-In Fade-Out Row ///////////////////////////////////////
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(8f),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {

                    // The row uses SpaceBetween, so Fade In sits at the left edge and Fade Out at
                    // the right. Each reports its new checked value to the matching view model
                    // handler.
                    FadeInButton { isFade ->
                        viewModel.onFadeInClick(isFade)
                    }
                    FadeOutButton { isFade ->
                        viewModel.onFadeOutClick(isFade)
                    }

                }

                // ///////////////////////////////	 Play Stop Button //////////////////////////////

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(30f),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center
                ) {
                    // The icon follows viewModel.isPlaying, but a click calls playFromStart in
                    // both states. What a click does during playback is decided by the view model.
                    PlayStopButton(
                        isPlaying = viewModel.isPlaying,
                        onButtonClick = { viewModel.playFromStart() })
                }

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(8f),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center
                ) {


                    // Zoom requests go straight to the view model's zoomIn and zoomOut.
                    ZoomInOutButton (
                        onZoomIn = { viewModel.zoomIn()},
                        onZoomOut = {viewModel.zoomOut()})
                }

            }
        }

        // //////////////////////////	 Save as Button 	 /////////////////////////
        FloatingActionButton(
            onClick = viewModel::saveEdited,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(
                    end = 16.dp,
                    bottom = 16.dp
                ),
            containerColor = MaterialTheme.colorScheme.secondary,
            shape = MaterialTheme.shapes.small.copy(all = CornerSize(50))
        ) {
            // The button's shape uses a 50 percent corner size, so its short ends are fully
            // rounded into a pill. This row gives the label at least 45dp of height plus padding
            // on every side.
            Row(
                modifier =
                    Modifier
                        .heightIn(min = 45.dp)
                        .padding(horizontal = 15.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "Save As",
                    fontSize = getFontSize(),
                    fontWeight = FontWeight.Bold
                )
            }
        }


        // /////////////////////////  Loading Screen  /////////////////////////
        if (viewModel.isLoading) {
            // Exists only while viewModel.isLoading is true. Because it fills the Box, it lies
            // over every control beneath it.
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .fillMaxSize()
                    // Tapping the overlay cancels an operation that reports progress
                    .clickable {
                        if (viewModel.loadingProgress!=null){ viewModel.cancelLoading() }
                    }
            ) {
                // A null loadingProgress selects the indeterminate spinner and makes taps do
                // nothing. A value selects the determinate ring and makes taps cancel. Both
                // spinners are 50dp across and raised 170dp above the centre.
                if (viewModel.loadingProgress==null){
                    CircularProgressIndicator(
                        modifier = Modifier
                            .offset(y = (-170).dp)
                            .size(50.dp),
                        color = MaterialTheme.colorScheme.primary,
                        strokeWidth = 5.dp
                    )
                }
                else{
                    // Progress is read as a fraction, so 0.25f draws a quarter ring. The !!
                    // follows the null check just above on the same property.
                    CircularProgressIndicator(
                        progress = viewModel.loadingProgress!!,
                        modifier = Modifier
                            .offset(y = (-170).dp)
                            .size(50.dp),
                        color = MaterialTheme.colorScheme.primary,
                        strokeWidth = 5.dp
                    )
                }
            }
        }
    }
}

/**
 * Draws the play or stop drawable as a square clickable image, sized from the height it is given.
 */
@Composable
fun PlayStopButton(
    isPlaying: Boolean = false,
    onButtonClick: () -> Unit
) {
    // When isPlaying is true the stop drawable is shown, otherwise the play drawable; the default
    // of false shows play.
    val icon =
        painterResource(
            id = if (isPlaying) R.drawable.ic_stop_button
            else R.drawable.ic_play_button
        )

    // The side is 40% of the available height, and aspectRatio(1) makes the width match, so in a
    // 300dp-high row the image is 120dp square. The content description is empty.
    Image(
        painter = icon,
        contentDescription = "",
        modifier = Modifier
            .fillMaxHeight(fraction = 0.4F)
            .aspectRatio(ratio = 1F)
            .clickable { onButtonClick() }
    )
}

/**
 * Every text on this screen takes its size from here, so all sizes switch together: 22sp on large
 * screens and 14sp otherwise. It must be called during composition because it reads
 * LocalConfiguration.
 */
@Composable
fun getFontSize(): TextUnit {
    val isTablet = isTabletInPortraitMode()
    val fontSize = if (isTablet) {
        22.sp
    } else {
        14.sp
    }
    return fontSize
}

// True for screens of size class "large" or bigger
@Composable
fun isTabletInPortraitMode(): Boolean {
    val configuration = LocalConfiguration.current
    val screenLayout = configuration.screenLayout
    // Masking keeps only the size bits of screenLayout, so orientation plays no part. For
    // instance, XLARGE (4) passes the test against LARGE (3), while NORMAL (2) and UNDEFINED (0)
    // fail it.
    val isLargeScreen = (screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    return isLargeScreen
}

/**
 * A time label between a decrease and an increase button.
 */
@Composable
fun TimeIncreaseDecrease(
    modifier: Modifier = Modifier,
    label: String?,
    onDecreaseFun: () -> Unit,
    onIncreaseFun: () -> Unit
) {
    // The caller's modifier, such as the 3f weight, applies to this row, and the minus icon, label
    // and plus icon are centred within it.
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        // The icon itself is clickable, with no button around it, so its touch area is just the
        // icon's bounds.
        Icon(
            imageVector = Icons.Default.Remove,
            contentDescription = "",
            modifier = Modifier.clickable { onDecreaseFun() },
            tint = MaterialTheme.colorScheme.onBackground
        )
        // A null label shows as empty text.
        Text(
            text = label ?: "",
            textAlign = TextAlign.Center,
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = getFontSize()
        )
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = "",
            modifier = Modifier.clickable { onIncreaseFun() },
            tint = MaterialTheme.colorScheme.onBackground
        )
    }
}

/**
 * Gives FadeCheckbox the "Fade In" label and passes its changes through unchanged.
 */
@Composable
fun FadeInButton(onClick: (Boolean) -> Unit) {
    FadeCheckbox(text = "Fade In", onClick = onClick)
}

/**
 * Gives FadeCheckbox the "Fade Out" label and passes its changes through unchanged.
 */
@Composable
fun FadeOutButton(onClick: (Boolean) -> Unit) {
    FadeCheckbox(text = "Fade Out", onClick = onClick)
}

/**
 * A checkbox with its label; each change is passed to onClick.
 */
@Composable
private fun FadeCheckbox(text: String, onClick: (Boolean) -> Unit) {
    // Each call site keeps its own checked value, which starts unchecked and is restored after
    // configuration changes by rememberSaveable. The view model is not consulted for this value,
    // and restoring it does not call onClick.
    var isFade by rememberSaveable { mutableStateOf(false) }
    Row(
        modifier = Modifier.fillMaxHeight(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The local state is set before onClick, so the box shows the new value whatever the
        // handler does. onClick receives true when the box is checked and false when it is
        // cleared.
        Checkbox(
            checked = isFade,
            onCheckedChange = {
                isFade = it
                onClick(it)
            }
        )
        Text(
            text = text,
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = getFontSize()
        )
    }
}
