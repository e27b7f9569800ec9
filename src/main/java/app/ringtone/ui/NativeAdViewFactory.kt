/*
 * Turns a Context into a View by having AdFetcher.inflateNativeAdLayout inflate
 * R.layout.item_ad_native.
 */
package app.ringtone.ui

import android.content.Context
import android.view.View

import app.utils.AdFetcher

import com.zenlenor.mp3ringtonesfreedownload.R

internal object NativeAdViewFactory : (Context) -> View {
    override fun invoke(context: Context): View {
        return AdFetcher.inflateNativeAdLayout(
            context,
            R.layout.item_ad_native
        )
    }
}
