/*
 * Runs one download for its record's id into the record's local path, passing along the byte
 * length the record already holds.
 */
package com.sylatec.player.download

import com.sylatec.player.download.cache.DownloadInfo
import download.Downloader
import java.io.File

class DownloadTask(private val url: String, private val info: DownloadInfo) : Downloader() {
    val id: Int get() = info.id

    override fun run() {
        val file = File(info.localPath)
        download(info.id, url, file, info.length)
    }
}
