/*
 * Stores app settings and counters in the application's default shared preferences through typed
 * getters and setters. Most methods use the lazily created prefs, while the widget ringtone
 * methods open the default preferences of the context they are given. Writes go through apply, so
 * they are queued and not awaited.
 */
package app.utils

import com.google.gson.Gson

import android.content.SharedPreferences
import android.net.Uri
import android.content.Context

import app.ringtone.Ringtone

import com.zenlenor.ringtoneapps.BaseApplication

import android.preference.PreferenceManager

object AppPreferences {
    /**
     * Created on first access, so BaseApplication must be created before any preference is
     * read.
     */
    private val prefsLazy = lazy { PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance()) }
    private val prefs: SharedPreferences get() = prefsLazy.value

    fun incrementGetBackCount() {
        // Read-modify-write: the stored count goes from n to n + 1, starting from 0 when nothing
        // is stored.
        val backCount = getBackToMainCount
        prefs.edit().putInt("noOfGetBackToMainScreen", backCount + 1).apply()
    }

    /**
     * A missing key is read as an empty string before parsing. A null ringtone is saved as JSON
     * null and reads back as null.
     */
    fun getSelectedRingtone(): Ringtone? = Gson().fromJson(
        prefs.getString("selected_ringtone", "") ?: "", Ringtone::class.java)

    fun getPlayingWidgetRingtoneUri(): Uri? = prefs.getString("prefPlayingWidgetRingtone", null)
        ?.let { Uri.parse(it) }

    val getBackToMainCount: Int
        get() = prefs.getInt("noOfGetBackToMainScreen", 0)

    fun resetGetBackCount() {
        prefs.edit().putInt("noOfGetBackToMainScreen", 0).apply()
    }

    fun setSelectedRingtone(ringtone: Ringtone?) {
        val json = Gson().toJson(ringtone)
        prefs.edit().putString("selected_ringtone", json).apply()
    }

    fun setPlayingWidgetRingtone(uri: Uri) {
        prefs.edit()?.putString("prefPlayingWidgetRingtone", uri.toString())?.apply()
    }

    /**
     * Nothing is stored when the context is null.
     */
    fun setWidgetRingtone(uri: Uri, context: Context?) {
        context?.let {
            PreferenceManager.getDefaultSharedPreferences(context).edit()?.putString("prefWidgetRingtone", uri.toString())?.apply()
        }
    }

    /** The ringtone configuration stored for the widget, read through the given context. */
    fun getWidgetRingtone(context: Context): Uri? =
        PreferenceManager.getDefaultSharedPreferences(context).getString("prefWidgetRingtone", null)?.let { Uri.parse(it) }

    /**
     * Returns the stored integer as is, or 0 when the key is absent.
     */
    fun isGdprApplies(): Int = prefs.getInt("IABTCF_gdprApplies", 0)

    fun setAppRated() {
        prefs.edit().putBoolean("isAppRated", true).apply()
    }

    fun isAppRated(): Boolean = prefs.getBoolean("isAppRated", false)

    fun isRateShowed(): Boolean = prefs.getBoolean("isRateShowed", false)

    fun setRateShowed() {
        prefs.edit().putBoolean("isRateShowed", true).apply()
    }

    fun resetRateShowed() {
        prefs.edit().putBoolean("isRateShowed", false).apply()
    }
}
