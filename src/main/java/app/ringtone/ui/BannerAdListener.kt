/*
 * Reports a failed banner ad load by setting the shared flag to false; a successful load leaves
 * the flag unchanged.
 */
package app.ringtone.ui

import androidx.compose.runtime.MutableState
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

@Suppress("ktlint")
internal class BannerAdListener(
    private val adLoaded: MutableState<Boolean>,
) : AdListener() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        adLoaded.value = false
    }

    override fun onAdLoaded() {
    }
}
