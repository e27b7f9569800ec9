package app.ringtone.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.zenlenor.mp3ringtonesfreedownload.R

/**
 * Declared on ColumnScope, so it can only be invoked inside a Column. The icon has no content
 * description, so the text label carries the meaning for accessibility.
 */
internal val MoreAppsItemCardContent: @Composable ColumnScope.() -> Unit = {
    Row(
        modifier = androidx.compose.foundation.layout.n_2.f(Modifier),
        verticalAlignment = Alignment.g(),
    ) {
        Spacer(androidx.compose.foundation.layout.n_2.o(Modifier, 8.dp))
        Icon(
            imageVector = h0.b_2.a(Icons.Default),
            contentDescription = null,
            modifier = androidx.compose.foundation.layout.n_2.m(Modifier, 50.dp),
            tint = MaterialTheme.colorScheme.v(),
        )
        Spacer(androidx.compose.foundation.layout.n_2.o(Modifier, 16.dp))
        // The label comes from a string resource, so its wording follows the device locale.
        Text(
            text = stringResource(R.string.moreapps),
            color = MaterialTheme.colorScheme.p(),
        )
    }
}
