/*
 * Routes JavaScript bridge events from the column web page to ColumnPresenter, and answers through
 * the supplied JsCallback where the page expects a reply. The handshake tells the page which
 * column path to render, whether it runs against production and any search string. The other
 * actions forward server proxy requests, navigation, payment, download-status queries and download
 * starts. A null action or an unrecognised one is ignored.
 */
package com.sylatec.lesson.detail.biz.column

import app.api.ApiConfig
import jsbridge.JsCallback
import jsbridge.JsEventListener
import org.json.JSONObject

class ColumnJsBridge(private val presenter: ColumnPresenter?) : JsEventListener() {

    companion object {
        private const val HAND_SHAKE = "pageInit"
        private const val PAY_COLUMN = "paymentForColumn"
        private const val USER_BROWSE_COURSE = "jumpToNative"
        private const val GET_DOWNLOAD_INFO = "fetchDownloadStatus"
        private const val SERVER_DATA = "getServerData"
        private const val START_DOWNLOAD = "downloadMedia"
    }

    override fun onEvent(action: String?, body: JSONObject?, callback: JsCallback?) {
        action ?: return
        when (action) {
            HAND_SHAKE -> {
                val jsonObject = JSONObject()
                // The page path is built from the presenter's columnId; a null presenter produces
                // the text "null" in the path.
                jsonObject.put("pathname", "/client/column/${presenter?.columnId}")
                jsonObject.put("isProd", !ApiConfig.isTestEnv())
                val searchParam = presenter?.search
                // The search key is sent only when the presenter holds a non-blank search string.
                if (searchParam != null && !searchParam.isBlank()) {
                    jsonObject.put("search", searchParam)
                }
                callback?.call(jsonObject)
            }
            SERVER_DATA -> {
                val url = body?.getString("url")
                val method = body?.getString("method")
                val params = body?.optString("params")
                presenter?.requestServer(method, url, params, callback)
            }
            // This action carries a "type" field that picks the target. PAY_COLUMN is matched here
            // as a type value, not as a top-level action.
            USER_BROWSE_COURSE -> {
                val pathname = body?.getString("type") ?: return
                when (pathname) {
                    "detailForCourse" -> {
                        val urlString = body?.getString("pathname")
                        val title = body?.getString("title")
                        presenter?.openCourseDetail(urlString, title)
                    }
                    PAY_COLUMN -> {
                        presenter?.openPayment()
                    }
                }
            }
            GET_DOWNLOAD_INFO -> {
                callback?.let { presenter?.collectDownloadStatus(it) }
            }
            // When "courseId" is absent, the empty string is passed on, and
            // ColumnPresenter.downloadClass treats that as a request to download every remaining
            // class of the column.
            START_DOWNLOAD -> {
                body?.let {
                    var courseId = ""
                    if (it.has("courseId")) {
                        courseId = it.getString("courseId")
                    }
                    val columnId = it.getString("columnId")
                    columnId?.let { it1 -> presenter?.downloadClass(it1, courseId) }
                }
            }
        }
    }
}
