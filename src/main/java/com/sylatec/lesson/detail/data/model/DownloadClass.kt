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
     * id, columnId and resource must hold numeric text. The empty defaults, or any non-number,
     * make toLong throw NumberFormatException.
     */
    fun getLocalClass(): DownloadItem {
        val downloadItem = DownloadItem()
        downloadItem.setClassId(id.toLong())
        downloadItem.setDownloadedBytes(columnId.toLong())
        downloadItem.setTitle(title)
        downloadItem.setLessonType(type)
        downloadItem.setStartPosition(resource.toLong())
        downloadItem.setEndPosition(resourceSize)
        downloadItem.setFileSize(createTime)
        downloadItem.setDownloadStatus(viewCount)
        return downloadItem
    }

}
