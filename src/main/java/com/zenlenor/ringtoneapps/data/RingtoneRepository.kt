package com.zenlenor.ringtoneapps.data

import android.content.Context
import app.ringtone.Ringtone

// Access to ringtones. getInstance() returns the app's implementation, which overrides loadRingtones.
open class RingtoneRepository {
    companion object {
        private var instance: RingtoneRepository = BuiltInRingtoneProvider()

        fun getInstance(): RingtoneRepository = instance
    }

    /**
     * The base version always throws, so callers depend on the subclass override.
     */
    open fun loadRingtones(context: Context): ArrayList<Ringtone> {
        throw NullPointerException()
    }
}
