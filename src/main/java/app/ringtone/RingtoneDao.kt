package app.ringtone

import androidx.lifecycle.LiveData

/**
 * insertAll suspends and must be called from a coroutine; replaceAll does not suspend.
 */
interface RingtoneDao {
    suspend fun insertAll(ringtones: Array<Ringtone>)

    val ringtones: LiveData<List<Ringtone>>

    fun replaceAll(ringtones: ArrayList<Ringtone>)
}
