/*
 * Holds the state behind a column page: the column info, the server's list of downloadable classes
 * and the classes already stored locally. It serves this state to the web page through
 * ColumnJsBridge replies and JsBridgeInjector scripts. loadColumnInfo and loadDownloadClasses
 * should run before any download call, because the download methods read the list and the
 * columnInfo they fill. A whole-column download starts up to three classes at once and queues the
 * rest. downloadNextPending starts the next queued class, so a caller has to invoke it as each
 * download finishes.
 */
package com.sylatec.lesson.detail.biz.column

import android.annotation.SuppressLint
import android.util.SparseArray
import app.api.ErrorObserver
import app.api.SchedulerTransformer
import app.audio.notification.JsonUtils
import app.player.download.DownloadItem
import app.player.download.DownloadProgress
import com.sylatec.core.base.mvp.BasePresenter
import com.sylatec.lesson.detail.data.DetailDataManager
import com.sylatec.lesson.detail.data.model.ColumnInfo
import com.sylatec.lesson.detail.data.model.DownloadClass
import com.sylatec.lesson.detail.data.model.DownloadLink
import jsbridge.JsBridgeInjector
import jsbridge.JsCallback
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Response

class ColumnPresenter : BasePresenter<ColumnView>() {

    val mDownloadingCache = SparseArray<String>()
    /**
     * Must be assigned before any load or request method runs, or the first access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dataManager: DetailDataManager
    /**
     * Refreshed from the data manager only in collectDownloadStatus, so saveColumnInfo and
     * syncDownloadProgress see the state from the last status query.
     */
    private val localClasses = ArrayList<DownloadItem>()
    private val downloadClasses = ArrayList<DownloadClass>()
    /**
     * Holds the classes that syncDownloadProgress found beyond its first three;
     * downloadNextPending drains it one at a time from the front.
     */
    private val waitForDownload = ArrayList<DownloadClass>()
    /**
     * Set when a whole-column download starts and never cleared in this class, so later
     * downloadNextPending calls keep draining the queue.
     */
    private var autoDownload = false
    var jsBridgeInjector: JsBridgeInjector? = null
    var columnInfo: ColumnInfo? = null
    var columnId = ""
    /** The name ColumnActivity reads. */
    val columnId2: String
        get() = columnId
    var title = ""
    var search = ""

    /**
     * 代理请求，默认使用get方法
     */
    @SuppressLint("CheckResult")
    fun requestServer(method: String?, url: String?, params: String?, callback: JsCallback?) {
        // The method defaults to "get". A null url skips the request, and the callback is then
        // never called.
        val apiMethod = method ?: "get"
        if (url != null) {
            dataManager.requestData(apiMethod, url, params)
                .subscribe(
                    object : ErrorObserver<Response<ResponseBody>>() {
                        override fun onNext(t: Response<ResponseBody>) {
                            super.onNext(t)
                            val result = t.body()?.string()
                            // Wraps the HTTP status and the raw body text into one object; for
                            // example, status 200 with body {"a":1} gives {code : 200, data :
                            // {"a":1}}.
                            val jsonObject = JSONObject("{code : ${t.code()}, data : $result}")
                            callback?.call(jsonObject)
                        }
                    }
                )
        }
    }

    /**
     * 加载Column信息
     */
    fun loadColumnInfo() {
        dataManager.getColumnInfo(columnId)
            .map {
                val bean = ColumnInfo()
                val result = it.body()?.string()
                val jsObject = JSONObject(result)
                val isSuccess = jsObject.getBoolean("success")
                if (isSuccess) {
                    val data = jsObject.getJSONObject("results")
                    val info = data.getJSONObject(columnId)
                    val columnInfo = JsonUtils.fromJsonObject(info, ColumnInfo::class.java)
                    if (columnInfo != null) {
                        title = columnInfo.title
                        return@map columnInfo
                    }
                }
                bean
            }
            .compose(SchedulerTransformer())
            .subscribe(
                object : ErrorObserver<ColumnInfo>() {
                    override fun onNext(bean: ColumnInfo) {
                        columnInfo = bean
                    }
                }
            )

    }

    /**
     * 加载可下载课程列表
     */
    fun loadDownloadClasses() {
        if (columnId.isNotEmpty()) {
            dataManager.getCanDownload(columnId)
                .subscribe(object : ErrorObserver<List<DownloadClass>>() {
                    override fun onNext(bean: List<DownloadClass>) {
                        // The server list replaces the previous one rather than extending it.
                        downloadClasses.clear()
                        downloadClasses.addAll(bean)
                    }
                })
        }
    }

    /**
     * 查询本地下载状况
     * @param downloadCallback 回调
     */
    fun collectDownloadStatus(downloadCallback: JsCallback) {
        localClasses.clear()
        localClasses.addAll(dataManager.loadLocalCourses(columnId))
        // 0 means the server list is empty, 1 means the count of completed local classes differs
        // from the server list size, and 3 means they match. For example, with 5 downloadable
        // classes and 3 local ones at status 242 the result is 1, and with 5 of 5 it is 3.
        var downloadStatus = 0
        if (downloadClasses.isEmpty()) {
            downloadStatus = 0
        } else {
            var downloadCount = 0
            localClasses.forEach {
                val downloadInfo = it.cacheEntry
                // 242 表示下载完成
                if (downloadInfo != null && downloadInfo.status == 242) {
                    downloadCount++
                }
            }
            if (downloadCount != downloadClasses.size) {
                downloadStatus = 1
            } else {
                downloadStatus = 3
            }
        }
        val jsObject = JSONObject()
        val mediaArray = JSONArray()
        jsObject.put("status", downloadStatus)
        jsObject.put("medias", mediaArray)
        // Every local class is reported. A class without a cacheEntry gets only its courseId and
        // no status.
        localClasses.forEach {
            val status = JSONObject()
            status.put("courseId", it.classId.toString())
            val download = it.cacheEntry
            if (download != null) {
                status.put("status", statusName(download.status))
            }
            mediaArray.put(status)
        }
        downloadCallback.call(jsObject)
    }

    /**
     * 打开课程详情
     * @param url 课程链接
     * @param title 课程标题
     */
    fun openCourseDetail(url: String?, title: String?) {
        this@ColumnPresenter.view?.openCourseDetail(url, title)
    }

    /**
     * 打开购买页
     */
    fun openPayment() {
        view?.openPayment()
    }

    /**
     * 开始下载课程
     * @param columnId 专栏Id
     * @param courseId 课程Id
     */
    fun downloadClass(columnId: String, courseId: String) {
        // The service is bound and the column record is saved before any download link is
        // requested.
        view?.bindDownloadService()
        saveColumnInfo()
        if (courseId.isEmpty()) {
            autoDownload = true
            syncDownloadProgress()
        } else {
            fetchDownloadLink(columnId, courseId)
        }
    }

    @SuppressLint("CheckResult")
    private fun fetchDownloadLink(columnId: String, courseId: String) {
        dataManager.getDownloadLink(courseId, columnId)
            .subscribe(object : ErrorObserver<DownloadLink>() {
                override fun onNext(bean: DownloadLink) {
                    super.onNext(bean)
                    view?.startDownload(courseId, bean.downloadUrl)
                }
            })
    }

    /**
     * 在全部开始下载的状态下，开始下载等待列表中的下一个课程
     */
    fun downloadNextPending() {
        if (autoDownload && waitForDownload.isNotEmpty()) {
            // Starts the head of the queue and then removes it; the link request is asynchronous,
            // so the removal happens before the download begins.
            fetchDownloadLink(waitForDownload[0].columnId, waitForDownload[0].id)
            waitForDownload.removeAt(0)
        }
    }

    /**
     * 生成课程下载进度同步脚本
     * @param courseId 课程Id
     * @param status 状态
     * @return js代码段
     */
    fun buildSyncProgressScript(courseId: String, status: String): String {
        // Builds the same payload shape that syncDownloadProgress sends, for one class with
        // overall status 1. Only the script text is returned, and the caller has to run it.
        val jsObject = JSONObject()
        val mediaArray = JSONArray()
        val statusInfo = JSONObject()
        statusInfo.put("courseId", courseId)
        statusInfo.put("status", status)
        mediaArray.put(statusInfo)
        jsObject.put("status", 1)
        jsObject.put("medias", mediaArray)
        return "window.jsHooks.syncDownloadProgress($jsObject)"
    }

    /**
     * 同步全部开始下载进度条
     */
    private fun syncDownloadProgress() {
        val jsObject = JSONObject()
        val mediaArray = JSONArray()
        // At most three classes start at once. For example, five classes not yet stored locally
        // give three downloadClass calls and two queued entries, and all five are reported as
        // "waitting".
        var emitCount = 3
        downloadClasses.forEach { dc ->
            var isFound = false
            localClasses.forEach { db ->
                if (dc?.id?.toLong() == db.classId) {
                    isFound = true
                    return@forEach
                }
            }
            // A class already in the local lessons is not downloaded again.
            if (isFound) return@forEach
            val status = JSONObject()
            status.put("courseId", dc?.id)
            status.put("status", "waitting")
            mediaArray.put(status)
            if (emitCount > 0) {
                // A non-empty id goes straight to fetchDownloadLink, but the service is bound
                // again and saveColumnInfo runs again on each call.
                downloadClass(dc.columnId, dc.id)
                emitCount--
            } else {
                waitForDownload.add(dc)
            }
        }
        jsObject.put("status", 1)
        jsObject.put("medias", mediaArray)
        // The script is sent only when an injector is set, and no result callback is attached.
        jsBridgeInjector?.executeScript("window.jsHooks.syncDownloadProgress($jsObject)", null)
    }

    /**
     * 保存下载课程对应专栏的信息
     */
    private fun saveColumnInfo() {
        // The column is stored only while no local classes are known. Its fields are packed into a
        // DownloadProgress: id into bytesDownloaded, title into taskId, logo into filePath,
        // productCount into percent and sellCount into completedCount. Readers of that record must
        // use the same mapping.
        if (localClasses.size == 0) {
            columnInfo?.let {
                val info = DownloadProgress()
                info.bytesDownloaded = it.id.toLong()
                info.taskId = it.title
                info.filePath = it.logo
                info.percent = it.productCount
                info.completedCount = it.sellCount
                dataManager.saveCourse(info)
            }
        }
    }

    /**
     * 将课程保存到本地
     * @param classId 课程ID
     */
    fun updateLocalClass(classId: String?) {
        if (classId == null || classId.isBlank()) {
            return
        }
        // When no downloadable class has this id, null is passed to saveClassInfo.
        var item: DownloadItem?= null
        for (it in downloadClasses) {
            if (it.id == classId) {
                item = it.getLocalClass()
                break
            }
        }
        dataManager.saveClassInfo(item)
    }

    /**
     * 更新课程最近学习
     */
    fun syncLatestCourse(id: String) {
        val json = JSONObject()
        json.put("id", id)
        // Tells the page which course was studied most recently; nothing happens while
        // jsBridgeInjector is null.
        jsBridgeInjector?.executeScript("window.jsHooks.syncLatestCourse($json)", null)
    }

    /**
     * 同步音频播放状态
     */
    fun syncAudioPlayStatus(id: String, play: Boolean) {
        val json = JSONObject()
        json.put("id", id)
        // The page expects a paused flag, so it is the inverse of play.
        json.put("paused", !play)
        jsBridgeInjector?.executeScript("window.jsHooks.syncAudioPlayStatus($json)", null)
    }

    /**
     * 下载状态码对应的js状态名
     */
    private fun statusName(status: Int): String {
        // Uses the same codes that collectDownloadStatus checks, where 242 counts as complete. Any
        // code not listed is shown to the page as "waitting".
        return when (status) {
            242 -> "success"
            243 -> "failure"
            244 -> "pause"
            245 -> "downloading"
            else -> "waitting"
        }
    }
}
