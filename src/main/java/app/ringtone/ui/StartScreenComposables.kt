/*
 * Draws the startup screen and switches its bottom element on the StartUiState it is given.
 * adsLoadingContinueScreen places the app icon and name in a ConstraintLayout, then shows a
 * progress bar while consent is being requested or ads are loading. Once ads are loaded it shows a
 * continue button that calls back to the caller. blankScreen draws an empty full-width surface
 * with no content.
 */
package app.ringtone.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import app.ringtone.download.StartUiState
import com.zenlenor.mp3ringtonesfreedownload.R

/**
 * If state is omitted it defaults to AdsLoading, so the progress bar shows and no continue button
 * is drawn until the caller passes AdsLoaded.
 */
@Composable
fun adsLoadingContinueScreen(
    modifier: Modifier = Modifier,
    state: StartUiState = StartUiState.AdsLoading,
    onContinueButtonClick: () -> Unit
) {
    ConstraintLayout(
        modifier = modifier
            .fillMaxWidth()
            .background(color = MaterialTheme.colorScheme.surface)
    ) {
        // The progress reference is shared by the progress bar and the button; the two conditions
        // below exclude each other, so only one of them is constrained to it at a time.
        val (appIcon, appName, progress) = createRefs()
        Image(modifier = Modifier
            .size(125.dp)
            .constrainAs(appIcon) {
                // A fixed 250dp top margin places the icon at the same height whatever the screen
                // size.
                top.linkTo(parent.top, margin = 250.dp)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            },
            painter = painterResource(id = R.drawable.app_icon),
            contentDescription = "")
        Text(
            modifier = Modifier.constrainAs(appName) {
                top.linkTo(appIcon.bottom, margin = 24.dp)
                // Linking both start and end to the icon's edges centers the name on the icon,
                // even when the text is wider than the icon's 125dp.
                start.linkTo(appIcon.start)
                end.linkTo(appIcon.end)
            },
            text = stringResource(id = R.string.app_name),
            fontSize = 18.sp,
            color = MaterialTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center
        )
        // Any other state matches neither this check nor the AdsLoaded one below, so only the icon
        // and name are shown.
        if (state == StartUiState.ConsentRequesting || state == StartUiState.AdsLoading) {
            LinearProgressIndicator(
                modifier = Modifier.constrainAs(progress) {
                    bottom.linkTo(parent.bottom, margin = 24.dp)
                    start.linkTo(parent.start, margin = 24.dp)
                    end.linkTo(parent.end, margin = 24.dp)
                    // With fillToConstraints, the bar spans the width between the 24dp start and
                    // end margins.
                    width = Dimension.fillToConstraints
                    height = Dimension.wrapContent
                }
            )
        }
        if (state == StartUiState.AdsLoaded) {
            Button(
                modifier = Modifier.constrainAs(progress) {
                    bottom.linkTo(parent.bottom, margin = 24.dp)
                    start.linkTo(parent.start, margin = 24.dp)
                    end.linkTo(parent.end, margin = 24.dp)
                    width = Dimension.fillToConstraints
                },
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline),
                onClick = { onContinueButtonClick() }
            ) {
                // `this` is the button content's RowScope, passed on as the receiver to the
                // continue button's content.
                StartScreenSingletons.continueButton(this)
            }
        }
    }
}

@Composable
fun blankScreen() {
    // The surface has no children, so it shows only the surface background across the full width.
    Surface(modifier = Modifier.fillMaxWidth()) {
    }
}
