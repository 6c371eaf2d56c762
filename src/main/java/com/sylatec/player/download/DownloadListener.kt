/*
 * Receives the events of each download, keyed by its id: start, progress, cancel, completion and
 * error.
 */
package com.sylatec.player.download

interface DownloadListener {

    fun onCancel(id: Int)

    fun onStart(id: Int, total: String)

    fun onProgress(id: Int, percentage: Int, total: String, speed: String)

    fun onComplete(id: Int)

    fun onError(id: Int, message: String)
}
