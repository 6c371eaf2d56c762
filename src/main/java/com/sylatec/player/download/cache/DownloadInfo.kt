/*
 * Mutable download record that mirrors one download_record row; createTime defaults to the moment
 * of construction.
 */
package com.sylatec.player.download.cache

class DownloadInfo {
    var id: Int = 0
    var status: Int = 0
    var createTime: Long = System.currentTimeMillis()
    var size: Long = 0
    var length: Long = 0
    var localPath: String = ""
}
