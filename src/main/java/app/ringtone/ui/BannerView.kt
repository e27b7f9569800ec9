/*
 * Shows a banner ad inside Compose, sized from a remembered flag that starts true and is cleared
 * by BannerAdListener when a load fails. In previews a light-gray placeholder row takes the same
 * height. On a device an AdView is inflated from a layout, sent one ad request and wrapped in
 * AndroidView. The rounded, bordered background is drawn by the modifier chain.
 */
package app.ringtone.ui

import android.view.LayoutInflater
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.zenlenor.mp3ringtonesfreedownload.R

@Composable
fun BannerView(
    modifier: Modifier = Modifier,
) {
    val inspectionMode = LocalInspectionMode.current
    // Starts true so the banner's space is reserved while the first request is pending, and
    // remember keeps it across recompositions. The listener below is the only code that writes it.
    // With the standard 50dp banner the height works out to 66dp, and to 0dp once a failure is
    // reported.
    val adLoaded = remember { mutableStateOf(true) }
    // The banner keeps its space (plus the top padding) only while no ad load has failed
    val height = if (adLoaded.value) AdSize.BANNER.height.dp + 16.dp else 0.dp
    // LocalInspectionMode is true in Android Studio previews, where no ad can load, so a labeled
    // placeholder is drawn at the same height.
    if (inspectionMode) {
        Row(
            modifier = modifier
                .fillMaxWidth()
                .height(height)
                .background(Color.LightGray),
        ) {
            Text("Advert here")
        }
    } else {
        // factory runs when the view is first created, not on recomposition, so one ad request is
        // made per AndroidView instance. The view with id banner in that layout must be an AdView,
        // or the cast throws. A later height change still reaches the view because the modifier is
        // reapplied on recomposition.
        AndroidView(
            factory = { context ->
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.banner, null, false)
                    .findViewById<View>(R.id.banner)
                val adView = view as AdView
                adView.loadAd(AdRequest.Builder().build())
                adView.setAdListener(BannerAdListener(adLoaded))
                adView
            },
            modifier = modifier
                .padding(top = 8.dp)
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
                .border(
                    1.dp,
                    MaterialTheme.colorScheme.surface,
                    RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
                )
                .height(height),
        )
    }
}
