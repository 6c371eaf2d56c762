/*
 * Queues download tasks on the inherited executor through one shared instance. Before each task is
 * submitted it creates the media directory and gives the task the listener stored by setCallback.
 * It also keeps every submitted task, so stopTask can cancel all tasks whose id matches.
 */
package com.sylatec.player.download

import android.os.Environment
import download.MessageListener
import download.TaskExecutor
import java.io.File

/**
 * 下载任务管理
 */
class DownloadManager : TaskExecutor<DownloadTask>() {
    private var callback: MessageListener? = null

    val directory: String = Environment.getExternalStorageDirectory()
            .absolutePath + "/dxy/gaia/media"
    private val tasks: MutableList<DownloadTask> = ArrayList()

    fun addTask(task: DownloadTask) {
        ensureDirectory()
        // The listener is read when the task is added, so a callback set later does not reach
        // tasks that were already added.
        task.setListener(callback)
        submit(task)
        tasks.add(task)
    }

    private fun ensureDirectory() {
        val directory = File(this.directory)
        if (!directory.exists()) {
            directory.mkdirs()
        }
    }

    /**
     * Stops the tasks of this id; a task that has ended already is left as it is.
     */
    fun stopTask(id: Int) {
        tasks.filter { it.id == id }.forEach { it.cancel() }
    }

    fun setCallback(callback: MessageListener) {
        this.callback = callback
    }

    companion object {
        private var instance: DownloadManager? = null

        fun getInstance(): DownloadManager {
            if (instance == null) {
                instance = DownloadManager()
            }
            return instance!!
        }
    }
}
