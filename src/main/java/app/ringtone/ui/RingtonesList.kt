/*
 * Shows the view model's ringtones, narrowed by the caller's filter, as a scrolling column with
 * rounded bottom corners. Because the list is observed from LiveData, the column redraws when new
 * ringtones arrive. Native ads are mixed in at fixed positions when any are available, and an end
 * message row always closes the list.
 */
package app.ringtone.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ringtone.Ringtone
import app.ringtone.download.PlayerViewModel
import app.utils.AdFetcher
import com.zenlenor.mp3ringtonesfreedownload.R

/**
 * The filter defaults to accepting every ringtone, so leaving it out shows the whole list.
 */
@Composable
fun RingtonesList(
    viewModel: PlayerViewModel,
    modifier: Modifier = Modifier,
    onRingtoneDetailsClick: (Ringtone) -> Unit,
    onRingtonePlayPauseClick: (Ringtone) -> Unit,
    filter: (Ringtone) -> Boolean = { true }
) {
    val context = LocalContext.current
    val isPreview = LocalInspectionMode.current
    val listState = rememberLazyListState()
    // This is null until the LiveData holds a value. The filtered list is then null too, and no
    // entries are drawn.
    val items by viewModel.ringtones.observeAsState()

    // Apply filter
    val filteredItems = items?.filter(filter)

    LazyColumn(
        modifier = modifier
            .padding(bottom = 8.dp)
            .background(Color.White, RoundedCornerShape(0.dp, 0.dp, 16.dp, 16.dp))
            .border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(0.dp, 0.dp, 16.dp, 16.dp)),
        state = listState,
        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 12.dp)
    ) {
        if (!filteredItems.isNullOrEmpty()) {
            // The index counts filtered items, so ads follow the filtered order: indexes 3, 11 and
            // 19 get an ad above them. For indexes 0 to 2 the remainder is negative and never
            // zero.
            itemsIndexed(filteredItems) { index, ringtone ->
                // A native ad is shown before every eighth item, starting at the fourth
                if ((index - 3) % 8 == 0 && AdFetcher.hasNativeAds()) {
                    // The ad is emitted inside the same lazy item as the ringtone, so both scroll
                    // as one entry.
                    NativeAdItem()
                }
                RingtoneListItem(
                    ringtone = ringtone,
                    onRingtonePlayStopClick = onRingtonePlayPauseClick,
                    onRingtoneDetailsClick = onRingtoneDetailsClick
                )
            }
        }

        // This row is always added, so the message shows below the entries and also when the list
        // is empty or not yet loaded.
        item {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(137.dp)
            ) {
                Spacer(modifier = Modifier.height(60.dp))
                Text(
                    modifier = Modifier.align(Alignment.Center),
                    text = stringResource(R.string.there_is_no_more_item),
                )
            }
        }
    }
}
