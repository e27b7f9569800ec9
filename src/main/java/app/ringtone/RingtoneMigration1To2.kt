/*
 * Moves the database from version 1 to 2 by switching stored original locations from http: to
 * https:.
 */
package app.ringtone

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RingtoneMigration1To2 : Migration(1, 2) {
    /**
     * REPLACE rewrites every occurrence of 'http:' in the value, not just a leading one.
     */
    override fun migrate(db: SupportSQLiteDatabase) =
        db.execSQL("UPDATE ringtones SET locationOriginal = REPLACE(locationOriginal, 'http:', 'https:')")
}
