/*
 * Extension helpers on Ringtone that pick a playable Uri out of its four stored locations by
 * test-opening each one through the ContentResolver.
 */
package com.zenlenor.ringtoneapps.data

import android.content.Context
import android.net.Uri
import android.util.Log
import app.ringtone.Ringtone

/**
 * Tries the ringtone, alarm, notification and generic locations in that order and returns the
 * first one that opens, or null when none does.
 */
fun Ringtone.resolvePlayableUri(context: Context): Uri? {
    if (canOpenUri(Uri.parse(this.locationFileSystemRingtone), context)) {
        return Uri.parse(this.locationFileSystemRingtone)
    }
    if (canOpenUri(Uri.parse(this.locationFileSystemAlarm), context)) {
        return Uri.parse(this.locationFileSystemAlarm)
    }
    if (canOpenUri(Uri.parse(this.locationFileSystemNotification), context)) {
        return Uri.parse(this.locationFileSystemNotification)
    }
    if (canOpenUri(Uri.parse(this.locationFileSystem), context)) {
        return Uri.parse(this.locationFileSystem)
    }
    return null
}

fun Ringtone.canOpenUri(uri: Uri, context: Context): Boolean {
    return try {
        // A null stream from openInputStream still counts as openable, and only a thrown exception
        // gives false; use closes the test stream.
        context.contentResolver.openInputStream(uri)?.use { true } ?: true
    } catch (e: Exception) {
        Log.d("appdebug", "File with given uri $uri does not exist")
        false
    }
}

fun Ringtone.hasAnyUri(): Boolean {
    return this.locationFileSystemAlarm != "" ||
            this.locationFileSystemNotification != "" ||
            this.locationFileSystemRingtone != "" ||
            this.locationFileSystem != ""
}
