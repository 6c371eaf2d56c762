/*
 * Dispatches named events from a web page's JavaScript bridge to the presenter. renderMedia hands
 * a parsed MediaCard to the presenter. pageInit replies with the page path and the environment.
 * getServerData passes the request and the callback to fetchData. Unknown types are ignored.
 */
package com.sylatec.lesson.detail.biz.clazz

import app.api.ApiConfig
import app.audio.notification.JsonUtils
import com.sylatec.lesson.detail.data.model.MediaCard
import jsbridge.JsCallback
import jsbridge.JsEventListener
import org.json.JSONObject

class JsBridgeHandler(private val presenter: ClassPresenter?) : JsEventListener() {

    override fun onEvent(type: String?, params: JSONObject?, callback: JsCallback?) {
        when (type) {

            "renderMedia" -> {
                params?.let {
                    // If fromJson returns null, the update is skipped.
                    val mediaCard = JsonUtils.fromJson(params.toString(), MediaCard::class.java)
                    mediaCard?.let { it ->
                        presenter?.updateMedia(it)
                    }
                }
            }

            "pageInit" -> {
                val path = "/client/column/" + presenter?.audioParam?.columnId + "/course/" + presenter?.audioParam?.courseId
                // Example: columnId 12 and courseId 34 give the pathname
                // /client/column/12/course/34. isProd is the negation of the test-environment
                // flag.
                val resultObj = JSONObject("{ pathname: '$path', isProd: ${!ApiConfig.isTestEnv()} }")
                // search is added only for a non-blank courseType.
                if (presenter?.courseType != null && !presenter.courseType.isBlank()) {
                    resultObj.put("search", presenter.courseType)
                }
                callback?.call(resultObj)
            }

            "getServerData" -> {
                val url = params?.getString("url")
                val method = params?.getString("method")
                var queryObject: String? = null
                params?.let { queryObject = params.optString("params") }
                // The callback is passed along, so fetchData replies to the page instead of this
                // handler.
                presenter?.fetchData(method, url, queryObject, callback)
            }

            "jumpToNative" -> {
                params?.let {
                    params.getString("type")
                }
            }
        }
    }
}
