/*
 * Stores DownloadInfo records in the download_record table through one shared store. Every method
 * is synchronized on the store instance, so calls on one instance run one at a time. Each call
 * opens the helper's database and closes it through use when it returns. Inserts and updates turn
 * records into column values with RecordMapper, and the two finders read rows back into new
 * DownloadInfo objects.
 */
package com.sylatec.player.download.cache

import android.content.Context
import android.database.sqlite.SQLiteDatabase

class DownloadRecordStore(context: Context) {
    private val helper: CacheHelper = CacheHelper(context)

    companion object {
        private var instance: DownloadRecordStore? = null

        // The first call creates the store with the given context; later calls return that same
        // instance and ignore their context.
        fun getInstance(context: Context): DownloadRecordStore {
            if (instance == null) {
                instance = DownloadRecordStore(context)
            }
            return instance!!
        }
    }

    @Synchronized
    fun insert(info: DownloadInfo) {
        val database = helper.writableDatabase
        database.use {
            // CONFLICT_IGNORE makes an insert of an id already in the table do nothing, so the
            // first create_time written stays.
            it.insertWithOnConflict("download_record", null, RecordMapper.toContentValues(info, true),
                    SQLiteDatabase.CONFLICT_IGNORE)
        }
    }

    @Synchronized
    fun update(info: DownloadInfo): Int {
        val database = helper.writableDatabase
        database.use {
            // Writes status, size, length and path, but never id or create_time; returns the
            // number of rows changed, which is 0 when no row has this id.
            return it.updateWithOnConflict("download_record", RecordMapper.toContentValues(info, false), "id=?", arrayOf(info.id.toString()), SQLiteDatabase.CONFLICT_IGNORE)
        }
    }

    @Synchronized
    fun delete(id: Int) {
        val database = helper.writableDatabase
        database.use {
            it.delete("download_record", "id=?", arrayOf(id.toString()))
        }
    }

    @Synchronized
    fun findById(id: Int): DownloadInfo? {
        val database = helper.readableDatabase
        database.use {
            val query = "SELECT * FROM download_record WHERE id=?"
            val cursor = database.rawQuery(query, arrayOf(id.toString()))
            cursor.use {
                // An unknown id returns null rather than an empty record.
                if (cursor.count <= 0) {
                    return null
                }
                cursor.moveToFirst()
                val item = DownloadInfo()
                item.id = cursor.getInt(cursor.getColumnIndex("id"))
                item.status = cursor.getInt(cursor.getColumnIndex("status"))
                item.createTime = cursor.getLong(cursor.getColumnIndex("create_time"))
                item.size = cursor.getLong(cursor.getColumnIndex("size"))
                item.length = cursor.getLong(cursor.getColumnIndex("length"))
                item.localPath = cursor.getString(cursor.getColumnIndex("local_path"))
                return item
            }
        }
    }

    @Synchronized
    fun findByIds(ids: String): List<DownloadInfo>? {
        // An empty string returns null, while ids that match no row return an empty list.
        if (ids.isEmpty()) return null
        val database = helper.readableDatabase
        database.use {
            // one bound placeholder per comma-separated id
            val args = ids.split(",").map { id -> id.trim() }.toTypedArray()
            // For "3, 7" the args become ["3","7"] and the query reads id in (?,?).
            val placeholders = args.joinToString(",") { "?" }
            val query = "SELECT * FROM download_record WHERE id in ($placeholders)"
            it.rawQuery(query, args).use {
                val records: MutableList<DownloadInfo> = ArrayList()
                if (it.count <= 0) {
                    return records
                }
                it.moveToFirst()
                // The count is positive, so moveToFirst has placed the cursor on a row, and the
                // loop reads that row before it advances.
                do {
                    val item = DownloadInfo()
                    item.id = it.getInt(it.getColumnIndex("id"))
                    item.status = it.getInt(it.getColumnIndex("status"))
                    item.createTime = it.getLong(it.getColumnIndex("create_time"))
                    item.size = it.getLong(it.getColumnIndex("size"))
                    item.length = it.getLong(it.getColumnIndex("length"))
                    item.localPath = it.getString(it.getColumnIndex("local_path"))
                    records.add(item)
                } while (it.moveToNext())
                return records
            }
        }
    }
}
