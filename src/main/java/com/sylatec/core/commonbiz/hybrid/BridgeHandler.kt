package com.sylatec.core.commonbiz.hybrid

import android.net.Uri
import app.api.ApiConfig
import jsbridge.JsCallback
import jsbridge.JsEventListener
import org.json.JSONObject
import router.Router

/**
 * 离线/远程 H5 页面的 JS 交互处理
 */
open class BridgeHandler(
    private val host: ActivityHost,
    private val url: String,
    private val search: String,
    @Suppress("UNUSED_PARAMETER") remoteUrl: Boolean
) : JsEventListener() {

  override fun onEvent(action: String?, json: JSONObject?, callback: JsCallback?) {
    try {
      when (action) {
        "pageInit" -> { // 页面初始化，回传页面的 path、查询参数和环境
          val uri = Uri.parse(url)
          val result = JSONObject()
              .put("pathname", "${uri.path}")
              .put("origin", "${uri.scheme}://${uri.encodedAuthority}")
              .put("search", search)
              .put("isProd", !ApiConfig.isTestEnv())
          callback?.call(result)
        }
        "jumpToNative" -> { // H5 跳转原生页面
          if (json?.optString("type") == "detailForColumn") {
            val pathname = json.getString("pathname")
            val columnId = pathname.substring(pathname.lastIndexOf("/") + 1)
            Router.get().withString("key_column_id", columnId)
                .navigate(host.activity, "lesson/column").execute()
          }
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }
}
