/*
 * Pairs the optional current progress with the download items, which start empty.
 */
package app.player.download

import java.util.ArrayList

/**
 * 下载状态
 */
class DownloadState {


    var progress: DownloadProgress? = null
    var items: List<DownloadItem> = ArrayList()

}
