package download

/**
 * Downloader sends each event with the task id in DownloadMessage.what and one of these codes in arg1.
 */
interface MessageListener {
    fun onMessage(msg: DownloadMessage)

    companion object {
        const val DOWNLOAD_PROGRESS = 245
        const val DOWNLOAD_START = 241
        const val DOWNLOAD_COMPLETE = 242
        const val DOWNLOAD_ERROR = 243
        const val DOWNLOAD_CANCELED = 244
    }
}
