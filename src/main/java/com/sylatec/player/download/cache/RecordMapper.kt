/*
 * Turns a DownloadInfo into column values for download_record.
 */
package com.sylatec.player.download.cache

import android.content.ContentValues

object RecordMapper {

    /**
     * idValued adds id and create_time for inserts; updates pass false, so those two columns are
     * never overwritten.
     */
    fun toContentValues(info: DownloadInfo, idValued: Boolean): ContentValues {
        val values = ContentValues()
        if (idValued) {
            values.put("id", info.id)
            values.put("create_time", info.createTime)
        }
        values.put("status", info.status)
        values.put("size", info.size)
        values.put("length", info.length)
        values.put("local_path", info.localPath)
        return values
    }
}
