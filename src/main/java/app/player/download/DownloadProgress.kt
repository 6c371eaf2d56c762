/*
 * Mutable holder for one download's progress, with numeric counts and preformatted speed and size
 * text; status starts at 1.
 */
package app.player.download

/**
 * 下载进度
 */
class DownloadProgress {

    var taskId: String = ""
    var fileName: String = ""
    var filePath: String = ""
    var percent: Int = 0
    var completedCount: Int = 0
    var totalCount: Int = 0
    var status: Int = 1
    var bytesDownloaded: Long = 0
    var speedText: String = "0kb/s"
    var downloadedSize: String = "0mb"
    var totalSize: String = "0mb"

}
