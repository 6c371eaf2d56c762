/*
 * Holds one lesson's download record as mutable fields and converts it into a DownloadItem.
 */
package com.sylatec.lesson.detail.data.model

import app.player.download.DownloadItem

class DownloadClass {
    var id: String = ""
    var columnId: String = ""
    var title: String = ""
    var type: Int = 0
    var logo: String = ""
    var createTime: Long = 0
    var resource: String = ""
    var resourceSize: Long = 0
    var viewCount: Int = 0
    var sortId: Int = 0



    /**
     * Builds a new DownloadItem on each call by copying values across fields. The fields are not
     * all paired by name.
     */
    fun getLocalClass(): DownloadItem {
        val downloadItem = DownloadItem()
        // id, columnId and resource go through toLong(). They must hold decimal integers, because
        // the empty default or any non-numeric text throws NumberFormatException.
        downloadItem.classId = id.toLong()
        downloadItem.downloadedBytes = columnId.toLong()
        downloadItem.title = title
        downloadItem.lessonType = type
        downloadItem.startPosition = resource.toLong()
        downloadItem.endPosition = resourceSize
        downloadItem.fileSize = createTime
        downloadItem.downloadStatus = viewCount
        return downloadItem
    }

}
