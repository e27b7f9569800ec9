package app.ringtone.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ZoomIn
import androidx.compose.material.icons.filled.ZoomOut
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

/**
 * The editor's zoom control: a zoom-out icon, a divider and a zoom-in icon in a rounded outline.
 */
@Composable
fun ZoomInOutButton(modifier: Modifier = Modifier, onZoomIn: () -> Unit, onZoomOut: () -> Unit) {
    ConstraintLayout(
        modifier = modifier
            .background(Color.Transparent)
            .fillMaxHeight(0.5f)
            .border(BorderStroke(1.dp, Color.White), RoundedCornerShape(50))
    ) {
        val (zoomOutRef, dividerRef, zoomInRef) = createRefs()
        // The zoom-out icon links its start to the parent and its end to
        // dividerRef.start, with a margin of 12 on each. It has 4 at top and bottom and
        // a "1:1" ratio. The zoom-in constraints mirror this with the parent end and
        // dividerRef.end.
        Icon(
            Icons.Default.ZoomOut,
            "",
            Modifier
                .clickable { onZoomOut() }
                .constrainAs(zoomOutRef) {
                    val horizontalMargin = 12f
                    start.linkTo(parent.start, horizontalMargin.dp)
                    end.linkTo(dividerRef.start, horizontalMargin.dp)
                    val verticalMargin = 4f
                    top.linkTo(parent.top, verticalMargin.dp)
                    bottom.linkTo(parent.bottom, verticalMargin.dp)
                    height = Dimension.fillToConstraints
                    width = Dimension.ratio("1:1")
                },
            tint = MaterialTheme.colorScheme.onSurface
        )
        val dividerColor = MaterialTheme.colorScheme.onSurface
        // It links to both parent edges with zero
        // margin and to top and bottom with 4.
        Divider(
            modifier = Modifier.constrainAs(dividerRef) {
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                val verticalMargin = 4f
                top.linkTo(parent.top, verticalMargin.dp)
                bottom.linkTo(parent.bottom, verticalMargin.dp)
                height = Dimension.fillToConstraints
                width = Dimension.value(1.dp)
            },
            color = dividerColor
        )
        Icon(
            Icons.Default.ZoomIn,
            "",
            Modifier
                .clickable { onZoomIn() }
                .constrainAs(zoomInRef) {
                    val horizontalMargin = 12f
                    end.linkTo(parent.end, horizontalMargin.dp)
                    start.linkTo(dividerRef.end, horizontalMargin.dp)
                    val verticalMargin = 4f
                    top.linkTo(parent.top, verticalMargin.dp)
                    bottom.linkTo(parent.bottom, verticalMargin.dp)
                    height = Dimension.fillToConstraints
                    width = Dimension.ratio("1:1")
                },
            tint = MaterialTheme.colorScheme.onSurface
        )
    }
}
