package app.ringtone

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * insertAll suspends and must be called from a coroutine; insertMissing does not suspend.
 */
@Dao
interface RingtoneDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(vararg ringtones: Ringtone)

    @get:Query("SELECT * FROM ringtones")
    val ringtones: LiveData<List<Ringtone>>

    /** The built-in rows keep their ids, so a row already stored, with its favourite and files, stays. */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertMissing(ringtones: ArrayList<Ringtone>)
}
