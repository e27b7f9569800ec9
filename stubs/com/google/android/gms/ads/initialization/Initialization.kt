// Stand-in for Google Mobile Ads' initialization callback types (see stubs/com/google/android/gms/ads/Ads.kt).
package com.google.android.gms.ads.initialization

class InitializationStatus

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: InitializationStatus)
}
