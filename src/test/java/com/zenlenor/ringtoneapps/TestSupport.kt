package com.zenlenor.ringtoneapps

import android.content.SharedPreferences
import app.utils.AppPreferences
import com.zenlenor.ringtoneapps.data.RingtonesDB
import org.robolectric.shadows.ShadowLooper

/**
 * Robolectric keeps the app's static fields from one test to the next: the database singleton and
 * the preferences bound to the first Application. Each test starts from an empty state.
 */
fun resetAppState() {
    RingtonesDB::class.java.getDeclaredField("instance").apply {
        isAccessible = true
        (get(null) as RingtonesDB?)?.close()
        set(null, null)
    }
    AppPreferences::class.java.getDeclaredField("prefsLazy").apply {
        isAccessible = true
        val prefs = get(AppPreferences) as Lazy<*>
        if (prefs.isInitialized()) (prefs.value as SharedPreferences).edit().clear().commit()
    }
}

/** Runs the main looper and the background work that posts back to it, a few rounds. */
fun settle(rounds: Int = 5) {
    repeat(rounds) {
        Thread.sleep(100)
        ShadowLooper.idleMainLooper()
    }
}
