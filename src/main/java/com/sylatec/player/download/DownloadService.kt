package com.sylatec.player.download

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.util.SparseArray
import com.sylatec.player.download.cache.DownloadInfo
import com.sylatec.player.download.cache.DownloadProgress
import com.sylatec.player.download.cache.DownloadRecordStore
import com.sylatec.player.util.NetworkUtils
import download.DownloadMessage
import download.MessageListener
import java.io.File

/**
 * Bound service that turns downloader messages into DownloadListener callbacks and keeps one
 * DownloadRecordStore row per download id.
 */
class DownloadService : Service(), MessageListener {

    private var listener: DownloadListener? = null
    private val binder = DownloadBinder()
    private val manager: DownloadManager = DownloadManager.getInstance()
    /**
     * Handler() binds to the looper of the thread that builds the service, so listener callbacks
     * arrive on that thread and not on the download threads.
     */
    private val handler = DownloadHandler()
    /**
     * Records in flight, keyed by id. The finished, failed and cancelled branches remove the
     * entry.
     */
    private val downloadInfos = SparseArray<DownloadInfo>()
    private var recordStore: DownloadRecordStore? = null

    override fun onCreate() {
        super.onCreate()
        recordStore = DownloadRecordStore.getInstance(applicationContext)
        manager.setCallback(this)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return binder
    }

    /**
     * With no connection this returns without any listener callback and creates no record; so
     * does a start of an id whose download is still in flight, which goes on with its own record.
     */
    fun startDownload(id: Int, url: String) {
        if (!NetworkUtils.isConnected(this@DownloadService) || downloadInfos.get(id) != null) {
            return
        }
        val record = createInfo(id)

        val task = DownloadTask(url, record)
        manager.addTask(task)
        downloadInfos.put(id, record)
    }

    /**
     * The task ends as 244 and its record is stored paused, with the bytes it reached.
     */
    fun stopDownload(id: Int) {
        manager.stopTask(id)
    }

    private fun createInfo(id: Int): DownloadInfo {
        val record = DownloadInfo()
        record.id = id
        // One file per id, so starting the same id again reuses the same path.
        record.localPath = manager.directory + "/" + id
        // A record that did not finish resumes from the bytes it reached.
        val stored = recordStore?.findById(id)
        if (stored != null && stored.status != MessageListener.DOWNLOAD_COMPLETE && File(record.localPath).exists()) {
            record.length = stored.length
        }
        downloadInfos.put(id, record)
        return record
    }

    fun setListener(listener: DownloadListener) {
        this.listener = listener
    }

    /**
     * DownloadMessage carries the status code in arg1 and the id in what. They are swapped here because
     * the handler switches on what and reads the id from arg1.
     */
    override fun onMessage(message: DownloadMessage) {
        val msg = handler.obtainMessage()
        msg.what = message.arg1
        msg.arg1 = message.what

        when (message.arg1) {
            // finished
            MessageListener.DOWNLOAD_COMPLETE -> {
                val record = downloadInfos.get(message.what)
                record.length = message.position
                record.status = MessageListener.DOWNLOAD_COMPLETE
                recordStore?.update(record)
                downloadInfos.remove(message.what)
            }
            // failed
            MessageListener.DOWNLOAD_ERROR -> {
                msg.obj = message.text
                val record = downloadInfos.get(message.what)
                record.length = message.position
                record.status = MessageListener.DOWNLOAD_ERROR
                recordStore?.update(record)
                downloadInfos.remove(message.what)
            }
            // progress
            MessageListener.DOWNLOAD_PROGRESS -> {
                // A blank speed is shown as "0 kb/s".
                val speed = if (message.text.isNullOrBlank()) "0 kb/s" else message.text!!
                // percentage comes from arg2. size is message.length and length is
                // message.position, so the handler formats the position as the total.
                msg.obj = DownloadProgress(message.arg2,
                    message.length, message.position, speed)
            }
            // started
            MessageListener.DOWNLOAD_START -> {
                msg.obj = NetworkUtils.formatSize(message.length)
                val record = downloadInfos.get(message.what)
                record.size = message.length
                record.status = MessageListener.DOWNLOAD_PROGRESS
                // The row is first written at start, as downloading. Insert ignores an existing id, so
                // the update writes a row started again; later updates overwrite its status, size,
                // length and path.
                recordStore?.insert(record)
                recordStore?.update(record)
            }
            // cancelled
            MessageListener.DOWNLOAD_CANCELED -> {
                val record = downloadInfos.get(message.what)
                record.length = message.position
                record.status = MessageListener.DOWNLOAD_CANCELED
                recordStore?.update(record)
                downloadInfos.remove(message.what)
            }
        }
        // Every code is forwarded, including ones with no branch above. The handler ignores those.
        handler.sendMessage(msg)
        // The message is returned to its pool, so it must not be read after this. msg already
        // holds what it needs.
        DownloadMessage.recycle(message)
    }

    inner class DownloadHandler : Handler() {
        override fun handleMessage(msg: Message?) {
            val what = msg?.what
            if (what == MessageListener.DOWNLOAD_COMPLETE) {
                listener?.onComplete(msg!!.arg1)
            } else if (what == MessageListener.DOWNLOAD_PROGRESS) {
                val information = msg!!.obj as DownloadProgress
                val percentage = information.percentage
                val speed = information.speed
                val total = NetworkUtils.formatSize(information.length)
                listener?.onProgress(msg.arg1, percentage, total, speed)
            } else if (what == MessageListener.DOWNLOAD_START) {
                listener?.onStart(msg!!.arg1, msg.obj as String)
            } else if (what == MessageListener.DOWNLOAD_CANCELED) {
                listener?.onCancel(msg!!.arg1)
            } else if (what == MessageListener.DOWNLOAD_ERROR) {
                listener?.onError(msg!!.arg1, msg.obj as String)
            }
        }
    }

    inner class DownloadBinder : Binder() {
        /**
         * Hands the service instance straight to the client, which only works for in-process
         * binding.
         */
        val service: DownloadService
            get() = this@DownloadService
    }
}
