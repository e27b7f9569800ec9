/*
 * Builds an about screen from a coloured header and a list of collapsible sections.
 * AboutAppContent stacks Header over DrawerBody, which passes the section list from
 * getDataForExpandableList to CollapsableLazyColumn. That column keeps one collapsed flag per
 * section and draws each header through ListItemHeader. It draws body rows through ListItemBody
 * only while the section is expanded. Header clicks are routed by position, so the click handling
 * and the order of the section list must stay in step.
 */
package app.ringtone.ui

import android.view.Gravity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.ArrowDropUp
import androidx.compose.material.icons.filled.ArrowRight
import androidx.compose.material.icons.filled.PrivacyTip
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.utils.Utils
import com.zenlenor.mp3ringtonesfreedownload.R

/**
 * The preview annotation sits on this function, so it renders the whole screen with a white
 * background on a Pixel 5 frame.
 */
@Composable
@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF, device = Devices.PIXEL_5)
fun AboutAppContent() {
    Column {
        Header()
        DrawerBody()
    }
}

@Composable
fun CollapsableLazyColumn(
    sections: List<CollapsableSection>,
    modifier: Modifier = Modifier
) {
    // true means the section's rows are hidden
    val collapsed = remember(sections) { sections.map { true }.toMutableStateList() }
    val context = LocalContext.current
    val uriHandler = LocalUriHandler.current
    LazyColumn(modifier = modifier) {
        sections.forEachIndexed { i, section ->
            item(key = "header_$i") {
                ListItemHeader(
                    dataItem = section,
                    collapsed = collapsed[i],
                    onItemClick = {
                        when (i) {
                            // Only indices 0 and 1 toggle, because only the first two sections in
                            // getDataForExpandableList have rows. An index with no branch does
                            // nothing when clicked.
                            0,1 ->{
                                collapsed[i] = !collapsed[i]
                            }
                            // Indices 2 to 4 act on click instead of expanding, and their sections
                            // have empty rows, so they show the plain arrow.
                            2->uriHandler.openUri("https://www.privacy.example/privacy-policy/")
                            3->uriHandler.openUri("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")
                            4->{
                                // The template gets the app name and the package name as its two
                                // format arguments. The result is handed to Utils.shareText with
                                // the current context.
                                val share = context.getString(R.string.share_template,context.getString(R.string.app_name),context.packageName)
                                Utils.shareText(share,context)
                            }

                        }

                    }
                )
            }
            // Rows are emitted right after their own header, so expanding a section pushes every
            // later header down.
            if (!collapsed[i]) {
                items(section.rows) { item ->
                    ListItemBody(item)
                }
            }
        }
    }
}

@Composable
fun DrawerBody() {
    CollapsableLazyColumn(getDataForExpandableList())
}

@Composable
fun Header() {
    // The column fills the width and centres the icon, the app name and the version label on the
    // primary colour.
    Column(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.primary)
            .padding(16.dp)
            .fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
            Image(
                painter = painterResource(R.drawable.app_icon),
                contentDescription = "",
                modifier = Modifier.size(70.dp)
            )
            Text(
                text = stringResource(R.string.app_name),
                color = MaterialTheme.colorScheme.onPrimary,
                fontSize = 20.sp)

            Text(
                text = "v2.57",
                color = MaterialTheme.colorScheme.onPrimary,
                fontSize = 14.sp)

    }
    // The 2dp gap sits below the coloured block, separating it from the first section header.
    Spacer(
        modifier = Modifier
            .height(2.dp)
    )
}

@Composable
fun ListItemBody(text: String = "test") {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.primary)
    ) {
        // The text uses start gravity and 16dp padding, drawn in onPrimary over the primary
        // background.
        TextWithHTMLSupport(
            Modifier
                .padding(16.dp),
            text,
            MaterialTheme.colorScheme.onPrimary,
            gravity = Gravity.START
        )
    }

}

// Header row of a collapsible section
@Composable
fun ListItemHeader(dataItem: CollapsableSection,  collapsed: Boolean, onItemClick: () -> Unit) {
    // The click area covers the whole row, including the icon, the title and the arrow.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .background(MaterialTheme.colorScheme.primary)
            .clickable { onItemClick() }
            .padding(vertical = 8.dp)
    ) {
        val icon = dataItem.icon
        if (icon != null) {
            Icon(
                dataItem.icon, "",
                modifier = Modifier
                    .padding(horizontal = 10.dp),
                tint = MaterialTheme.colorScheme.onPrimary
            )
        } else {
            // The width is 44dp, which is the 24dp default icon size plus 10dp of padding on each
            // side. This keeps titles without an icon aligned with titles that have one.
            Spacer(modifier = Modifier
                .width(44.dp))

        }
        Text(
            text = dataItem.title, color = MaterialTheme.colorScheme.onPrimary,
            modifier = Modifier
                .padding(vertical = 10.dp)
                .weight(1f),
            fontSize = 14.sp
        )
        // A section with no rows shows a right arrow. Otherwise the arrow points down when
        // collapsed and up when expanded.
        Icon(

                when {
                    dataItem.rows.isEmpty() -> Icons.Default.ArrowRight
                    collapsed -> Icons.Default.ArrowDropDown
                    else -> Icons.Default.ArrowDropUp
                },
            contentDescription = "",
            modifier = Modifier.padding(horizontal = 10.dp),
            tint = MaterialTheme.colorScheme.onPrimary
        )
    }
    // The divider is drawn only when collapsed, so an expanded header runs straight into its rows.
    if(collapsed)
    HorizontalDivider(thickness = 2.dp, color = Color.White)
}

 // Sections shown in the collapsible list
@Composable
fun getDataForExpandableList():List<CollapsableSection> = listOf(
    CollapsableSection(stringResource(R.string.alarm_sounds_title_guide),listOf(stringResource(R.string.alarm_sound_text_guide))),
    CollapsableSection(stringResource(R.string.widget_title_guide),listOf(stringResource(R.string.widget_text_guide, stringResource(R.string.app_name)))),
    CollapsableSection(stringResource(R.string.privacy_policy),listOf(), icon = Icons.Default.PrivacyTip),
    CollapsableSection(stringResource(R.string.moreapps),listOf(), icon = Icons.Default.Apps),
    CollapsableSection(stringResource(R.string.share),listOf(), icon = Icons.Default.Share)
)

/**
 * Sections with a null icon get a spacer in place of the icon. Sections with empty rows are
 * treated as actions rather than expandable groups.
 */
data class CollapsableSection(
    val title: String,
    val rows: List<String>,
    val icon:ImageVector? = null,
    val link:String = ""
)
