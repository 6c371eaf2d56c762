/*
 * Opens the SQLite database that holds download records and creates its one download_record table
 * when the database is first made.
 */
package com.sylatec.player.download.cache

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

class CacheHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME,
        null, DATABASE_VERSION) {

    override fun onCreate(db: SQLiteDatabase?) {
        Log.w("SQLite", "sql: $SQL_CREATE_ENTRIES")
        db?.execSQL(SQL_CREATE_ENTRIES)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {}

    companion object {
        // If you change the database schema, you must increment the database version.
        const val DATABASE_VERSION = 1
        const val DATABASE_NAME = "DownloadRecord.db"
        /**
         * id is the primary key, so an insert with CONFLICT_IGNORE leaves an existing row
         * untouched; the other columns match DownloadInfo fields through RecordMapper.
         */
        private const val SQL_CREATE_ENTRIES = "CREATE TABLE download_record (id INTEGER PRIMARY KEY,status NUMBER,create_time NUMBER,size NUMBER,length NUMBER,local_path TEXT)"

        private const val SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS download_record"
    }
}
