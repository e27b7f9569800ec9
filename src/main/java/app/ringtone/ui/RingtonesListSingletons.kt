package app.ringtone.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zenlenor.mp3ringtonesfreedownload.R

object RingtonesListSingletons {
    // The list's last item (RingtonesList.kt's footer): the end-of-list text.
    val itemLambda: @Composable LazyItemScope.() -> Unit = {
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
