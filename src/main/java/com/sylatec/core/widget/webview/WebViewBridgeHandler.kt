/*
 * Dispatches named events from the page's JavaScript bridge. pageInit is answered directly through
 * the callback, while jumpToNative and imgSelectUpload are handed to the JsBridgeListener. Any
 * exception raised while handling an event, including JSON and parsing errors, is printed and
 * swallowed, so the page gets no reply for that event.
 */
package com.sylatec.core.widget.webview

import android.net.Uri
import app.api.ApiConfig
import com.sylatec.core.model.H5UploadInfo
import com.google.gson.Gson
import jsbridge.JsCallback
import jsbridge.JsEventListener
import org.json.JSONException
import org.json.JSONObject

/**
 * JS 交互处理
 */
open class WebViewBridgeHandler(private var listener: JsBridgeListener?, private var url: String?, private val gson: Gson) : JsEventListener() {

    override fun onEvent(action: String?, json: JSONObject?, callback: JsCallback?) {
        try {
            // Unknown actions fall through and are ignored.
            when (action) {
                "pageInit" -> { // 页面初始化，回传当前地址的 path 和环境
                    // Replies with the path of the URL the handler was built with, not the page
                    // currently shown. For a URL whose path is /a/b it sends pathname "/a/b", and
                    // isProd is true outside the test environment.
                    val webUrl = Uri.parse(url)
                    val pathName = JSONObject()
                            .put("pathname", "${webUrl.path}")
                            .put("isProd", !ApiConfig.isTestEnv())
                    callback?.call(pathName)
                }
                "jumpToNative" -> { // H5 跳转原生页面
                    val type = json?.optString("type")
                    listener?.onJumpToNative(type, json)
                }
                "imgSelectUpload" -> { // 图片选择上传
                    // The whole JSON object is turned back into text and mapped onto H5UploadInfo
                    // by Gson; the callback is passed on so the upload result can reach the page.
                    val uploadInfo = gson.fromJson("$json", H5UploadInfo::class.java)
                    listener?.onImageUpload(uploadInfo, callback)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     *  JS交互处理回调
     */
    interface JsBridgeListener {

        @Throws(JSONException::class)
        fun onJumpToNative(type: String?, json: JSONObject?)

        fun onImageUpload(uploadInfo: H5UploadInfo, callback: JsCallback?)
    }
}
