/*
 * Fills its parent with a ConstraintLayout whose only child is the upload image. The click goes
 * straight to onUploadButtonClicked.
 */
package app.ringtone.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.zenlenor.mp3ringtonesfreedownload.R

/**
 * Shows the upload button image, sized 100, inside a constraint layout; clicking it calls
 * onUploadButtonClicked.
 */
@Composable
fun UploadRingtone(
    modifier: Modifier = Modifier,
    onUploadButtonClicked: () -> Unit,
) {
    ConstraintLayout(modifier = modifier.fillMaxSize()) {
        val buttonRef = createRef()
        Image(
            painter = painterResource(R.drawable.ic_upload_ringtone_button),
            contentDescription = "",
            modifier = Modifier.size(100.dp)
                .constrainAs(buttonRef) {
                    // A bias of 0.6f splits the free vertical space 60/40. With 500 units free,
                    // about 300 lie above the image and 200 below, so it sits just under the
                    // centre.
                    linkTo(parent.top, parent.bottom, bias = 0.6f)
                    // No bias is given here, so the default of 0.5 centres the image horizontally.
                    linkTo(parent.start, parent.end)
                }
                .clickable(onClick = onUploadButtonClicked),
        )
    }
}
