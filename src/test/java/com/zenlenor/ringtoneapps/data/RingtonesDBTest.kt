package com.zenlenor.ringtoneapps.data

import android.content.Context
import androidx.lifecycle.Observer
import androidx.test.core.app.ApplicationProvider
import app.ringtone.Ringtone
import app.ringtone.RingtoneDao
import com.zenlenor.mp3ringtonesfreedownload.R
import com.zenlenor.ringtoneapps.resetAppState
import com.zenlenor.ringtoneapps.settle
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/**
 * The catalogue in Room as the lists read it: the DAO's LiveData after the prefill, across
 * reopening the database and across the 1→2 migration.
 */
@RunWith(RobolectricTestRunner::class)
class RingtonesDBTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() = resetAppState()

    private fun dao(): RingtoneDao = RingtonesDB.getDatabase(context)!!.ringtoneDao

    /** Waits until the prefill threads have logged [count] runs in all (they write on their own thread). */
    private fun awaitPrefills(count: Int) {
        val end = System.currentTimeMillis() + 15_000
        while (ShadowLog.getLogsForTag(RingtonesDB.TAG).count { "pre-filled" in it.msg } < count &&
            System.currentTimeMillis() < end) settle(1)
        assertEquals(count, ShadowLog.getLogsForTag(RingtonesDB.TAG).count { "pre-filled" in it.msg })
    }

    /** The rows the list's LiveData delivers, sorted by id. */
    private fun rows(): List<Ringtone> {
        var rows: List<Ringtone>? = null
        val live = dao().ringtones
        val observer = Observer<List<Ringtone>> { rows = it }
        live.observeForever(observer)
        val end = System.currentTimeMillis() + 10_000
        while (rows == null && System.currentTimeMillis() < end) settle(1)
        live.removeObserver(observer)
        return rows!!.sortedBy { it.id }
    }

    @Test
    fun firstStartListsEachBuiltInRingtoneOnceInTheCategoryOfItsIndexRange() {
        rows() // the first query opens the database, which creates and prefills it
        awaitPrefills(2) // onCreate and onOpen both run the prefill on a first start
        val rows = rows()

        assertEquals(455, rows.size)
        assertEquals((1..455).toList(), rows.map { it.id })
        assertEquals(455, rows.map { it.locationOriginal }.toSet().size)
        val widths = listOf(
            R.string.romantic_ringtones to 40, R.string.funny_ringtones to 50,
            R.string.business_ringtones to 51, R.string.old_phone_ringtones to 45,
            R.string.scary_ringtones to 41, R.string.classical_ringtones to 45,
            R.string.sound_effects_ringtones to 79, R.string.ringtones_3d to 43,
            R.string.top_ringtones to 61,
        )
        val expected = widths.flatMap { (res, n) -> List(n) { context.getString(res) } }
        assertEquals(expected, rows.map { it.categoryName })
        assertTrue(rows.none { it.isFavorite })
    }

    @Test
    fun reopeningKeepsOneRowPerRingtoneAndTheFavouriteSetThroughTheDao() {
        rows()
        awaitPrefills(2)
        val chosen = rows()[200]
        runBlocking { dao().insertAll(chosen.copy(isFavorite = true)) }

        resetAppState() // closes the database; the next getDatabase opens the file again
        rows()
        awaitPrefills(3)
        val reopened = rows()

        assertEquals(455, reopened.size)
        assertEquals(listOf(chosen.id), reopened.filter { it.isFavorite }.map { it.id })
    }

    @Test
    fun migrationFromVersion1MovesStoredLocationsFromHttpToHttps() {
        // A version-1 database file with the same table, one row on http: and one already on https:
        context.openOrCreateDatabase("ringtones.db", Context.MODE_PRIVATE, null).apply {
            execSQL("CREATE TABLE `ringtones` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fileName` TEXT NOT NULL, `categoryName` TEXT NOT NULL, `locationOriginal` TEXT NOT NULL, `locationFileSystemRingtone` TEXT NOT NULL, `locationFileSystemNotification` TEXT NOT NULL, `locationFileSystemAlarm` TEXT NOT NULL, `locationFileSystem` TEXT NOT NULL, `isRewarded` INTEGER NOT NULL, `isFavorite` INTEGER NOT NULL, `downloadId` INTEGER NOT NULL)")
            execSQL(
                "INSERT INTO ringtones VALUES (1, 'Old', 'Romantic Ringtones', ?, '', '', '', '', 0, 1, -1)," +
                    " (2, 'New', 'Romantic Ringtones', ?, '', '', '', '', 0, 0, -1)",
                arrayOf("http://archive.org/download/sound247/sound247.mp3", "https://archive.org/download/sound248/sound248.mp3")
            )
            version = 1
            close()
        }

        rows()
        awaitPrefills(1) // an upgraded file is opened, not created
        val rows = rows()

        assertEquals("https://archive.org/download/sound247/sound247.mp3", rows[0].locationOriginal)
        assertEquals("https://archive.org/download/sound248/sound248.mp3", rows[1].locationOriginal)
        // The stored rows are kept (with their favourite) and the prefill adds the missing ones.
        assertEquals("Old", rows[0].fileName)
        assertTrue(rows[0].isFavorite)
        assertEquals(455, rows.size)
    }
}
