/*
 * A shared instance maps a page path to a URL the WebView can load, preferring the downloaded
 * bundle in internal files. For example, index.html missing there becomes the asset URL ending in
 * hybrid/index.html, whose existence is not checked.
 */
package local

import android.content.Context
import android.net.Uri
import java.io.File

/**
 * 离线 H5 资源包：页面先从下载到 files/hybrid 的资源包里找，没有时用安装包 assets/hybrid 里的
 */
class LocalPageResolver private constructor() {

    fun getBundleDir(context: Context): File = File(context.filesDir, "hybrid")

    fun getPageUrl(context: Context, page: String): String {
        val file = File(getBundleDir(context), page)
        return if (file.exists()) Uri.fromFile(file).toString() else "file:///android_asset/hybrid/$page"
    }

    companion object {
        private val instance = LocalPageResolver()

        @JvmStatic
        fun getInstance() = instance
    }
}
