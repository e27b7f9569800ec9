/*
 * Draws one ringtone as a row card whose look follows the ringtone's playback status. The card
 * shows a play/stop control, a title and category, a small equalizer animation and an overflow
 * button. PLAYING tints the card, adds a border, shows the stop image and runs the equalizer.
 * LOADING swaps the button for a spinner. Taps are handed back to the caller through the two
 * callbacks, so playback and navigation happen elsewhere.
 */
package app.ringtone.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.compose.rememberLottieDynamicProperty

import com.zenlenor.mp3ringtonesfreedownload.R

import app.ringtone.Ringtone
import ringtone.ui.PlaybackState
import app.ui.theme.getPrimary

/**
 * Holds no state of its own: every visual choice is read from ringtone.status on each
 * recomposition, so the caller must emit a new status for the row to change.
 */
@Composable
fun RingtoneListItem(
    ringtone: Ringtone,
    onRingtonePlayStopClick: (Ringtone) -> Unit,
    onRingtoneDetailsClick: (Ringtone) -> Unit,
) {

    LocalInspectionMode.current
    // The context is needed only to look up a title string resource by name further down.
    val context = LocalContext.current
    // Playing is marked twice: the container switches from surface to background color, and a
    // hairline primary border appears that is otherwise null. The fixed aspect ratio sets the
    // height from the width, so a 360dp wide card is about 74dp tall.
    Card(
            colors = CardDefaults.cardColors(containerColor = if (ringtone.status == PlaybackState.PLAYING) MaterialTheme.colorScheme.background
            else MaterialTheme.colorScheme.surface),
            modifier = Modifier
                    .padding(vertical = 6.dp)
                    .fillMaxWidth()
                    .aspectRatio(4.852F)
                    .clickable {
                        // Tapping anywhere on the card that is not handled by an inner clickable
                        // opens the details, the same action as the overflow button.
                        onRingtoneDetailsClick(ringtone)
                    },
            border = if (ringtone.status == PlaybackState.PLAYING) BorderStroke(
                    Dp.Hairline,
                    getPrimary()
            ) else null
    ) {
        Box(
                contentAlignment = Alignment.CenterStart
        ) {
            Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
            ) {
                Spacer(modifier = Modifier.width(8.dp))
                //Play/Stop button
                if (ringtone.status == PlaybackState.LOADING) {
                    // The 50dp box matches the play/stop image size, so the title does not shift
                    // sideways when loading starts or ends. While loading there is no play/stop
                    // handler, so taps here fall through to the card and open details.
                    Box(
                            contentAlignment = Alignment.Center,
                            modifier = Modifier
                                    .size(50.dp)
                    ) {
                        CircularProgressIndicator(
                                color = MaterialTheme.colorScheme.primary,
                                strokeWidth = 3.dp,
                                modifier = Modifier
                                        .size(30.dp)
                        )
                    }
                } else {
                    // The stop image is shown only while playing, and the play image for any other
                    // non-loading status. Its own clickable takes the tap before the card does, so
                    // the tap toggles playback instead of opening details.
                    Image(
                            painter = painterResource(id = if (ringtone.status == PlaybackState.PLAYING) R.drawable.btn_stop else R.drawable.btn_play),
                            contentDescription = null,
                            modifier = Modifier
                                    .size(50.dp)
                                    .clickable {
                                        onRingtonePlayStopClick(ringtone)
                                    },
                    )
                }

                // The title column has weight 1, so it takes all width left after the fixed button
                // sizes, and it fills the card's height. SpaceEvenly then spreads its title,
                // category and equalizer across that height.
                Spacer(modifier = Modifier.width(8.dp))
                //Title
                Column(
                        verticalArrangement = Arrangement.SpaceEvenly,
                        modifier = Modifier
                                .fillMaxHeight()
                                .weight(1f)
                ) {

                    // getIdentifier returns 0 when no string resource has this name. Otherwise the
                    // id points to a string resource named exactly like fileName, which lets a
                    // title be supplied per resource set.
                    val titleId = context.resources.getIdentifier(
                            ringtone.fileName,
                            "string",//resource type
                            context.packageName
                    )

                    // When no matching string resource exists, the raw fileName is shown. It is
                    // kept to one line so long names cannot push the equalizer out of the fixed
                    // card height.
                    Text(
                            text = if (titleId != 0) stringResource(titleId) else ringtone.fileName,
                            color = MaterialTheme.colorScheme.onSurface,
                            maxLines = 1
                    )

                    Text(
                            text = ringtone.categoryName,
                            color = MaterialTheme.colorScheme.onSurface,
                            style = MaterialTheme.typography.bodySmall
                    )

                    // The composition loads from the app's assets and is null until loading
                    // finishes; the animation draws nothing until then.
                    val composition by rememberLottieComposition(
                            LottieCompositionSpec.Asset("equilizer.json")
                    )
                    // When isPlaying turns false, this progress pauses at whatever frame it had
                    // reached. That is why the LottieAnimation below overrides it with 0.
                    val progress by animateLottieCompositionAsState(
                            composition,
                            isPlaying = ringtone.status == PlaybackState.PLAYING,
                            iterations = LottieConstants.IterateForever
                    )
                    // The "**" key path matches every layer, so the whole equalizer is tinted with
                    // the theme's primary color whatever colors the asset holds.
                    val dynamicProperties = rememberLottieDynamicProperties(
                            rememberLottieDynamicProperty(
                                    property = LottieProperty.COLOR_FILTER,
                                    value = SimpleColorFilter(MaterialTheme.colorScheme.primary.toArgb()),
                                    keyPath = arrayOf(
                                            "**"
                                    )
                            )
                    )
                    // The equalizer stays still on the first frame unless this ringtone is playing
                    LottieAnimation(
                            composition = composition,
                            progress = { if (ringtone.status == PlaybackState.PLAYING) progress else 0f },
                            modifier = Modifier
                                    .size(24.dp),
                            enableMergePaths = true,
                            dynamicProperties = dynamicProperties,
                            contentScale = ContentScale.Crop
                    )
                }

                // The overflow button calls the same details callback as the card tap. At 54dp, it
                // keeps the row's right end at a fixed width.
                IconButton(
                        onClick = {
                            onRingtoneDetailsClick(ringtone)
                        },
                        modifier = Modifier
                                .size(54.dp)
                ) {
                    // With no content description, accessibility services get no label for this
                    // button.
                    Icon(Icons.Default.MoreVert,
                            tint = MaterialTheme.colorScheme.onSurface,
                            contentDescription = null
                    )
                }

            }
        }
    }
}
