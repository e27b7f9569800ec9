/*
 * Room database that holds Ringtone rows, built once and shared through getDatabase. Its callback
 * fills the table from RingtoneRepository's list on a background thread when the database is
 * created, and again on every open. It writes through the shared instance's ringtoneDao with
 * insertMissing. Version 2 is reached from version 1 through RingtoneMigration1To2, and queries
 * are allowed on the main thread.
 */
package com.zenlenor.ringtoneapps.data

import android.content.Context
import android.util.Log
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import app.ringtone.Ringtone
import app.ringtone.RingtoneDao
import app.ringtone.RingtoneMigration1To2

@Database(
    entities = [Ringtone::class],
    version = 2,
)
abstract class RingtonesDB: RoomDatabase() {

    abstract val ringtoneDao: RingtoneDao

    companion object {
        val TAG = "RingtonesDB"
        private var instance: RingtonesDB? = null
        val migration1To2 = RingtoneMigration1To2()
        private fun buildDatabase(context: Context): RingtonesDB {
            return Room.databaseBuilder(context, RingtonesDB::class.java, "ringtones.db")
                .addCallback(PrefillCallback(context))
                .addMigrations(migration1To2)
                .allowMainThreadQueries()
                .build()
        }

        /**
         * Builds the database on the first call and returns the same instance afterwards. The
         * context passed on that first call is the one the builder and callback keep.
         */
        fun getDatabase(context: Context): RingtonesDB? {
            if (instance == null) {
                instance = buildDatabase(context)
            }
            return instance
        }

        private class PrefillCallback(private val context: Context) : RoomDatabase.Callback() {

            /**
             * Prefills the database on the first creation, if no existing database is found.
             */
            override fun onCreate(db: SupportSQLiteDatabase) {
                super.onCreate(db)
                // Room calls onOpen right after onCreate, so a new database gets two fill passes,
                // both through insertMissing. Each pass runs on its own thread and reaches the DAO
                // through getDatabase rather than the db handle passed in.
                Thread {
                    prefillRingtones(
                        context
                    )
                }.start()
            }

            /**
             * Every open reloads the list and adds the built-in rows that are missing; rows
             * already stored keep their favourite flag and files.
             */
            override fun onOpen(db: SupportSQLiteDatabase) {
                super.onOpen(db)
                Thread {
                    prefillRingtonesOnOpen(
                        context
                    )
                }.start()
            }

            private fun prefillRingtones(context: Context) {
                val userList = RingtoneRepository.getInstance().loadRingtones(context)
                getDatabase(context)?.ringtoneDao?.insertMissing(userList)
                Log.d(TAG, "DB was pre-filled successfully: " + userList.size)
            }

            private fun prefillRingtonesOnOpen(context: Context) {
                val userList = RingtoneRepository.getInstance().loadRingtones(context)
                getDatabase(context)?.ringtoneDao?.insertMissing(userList)
                Log.d(TAG, "DB was pre-filled successfully: " + userList.size)
            }

        }
    }
}
