/*
 * Thin wrapper over the WebView CookieManager singleton, so cookies stored here are shared with
 * web views.
 */
package app.cookie

import android.text.TextUtils
import android.webkit.CookieManager

object WebCookies {

    private val cookieManager = CookieManager.getInstance()

    fun setCookie(url: String, cookie: String) {
        cookieManager.setCookie(url, cookie)
    }

    fun getCookies(url: String): List<String> {
        val cookie = cookieManager.getCookie(url)
        if (!TextUtils.isEmpty(cookie)) {
            // E.g. "a=1; b=2;" yields "a=1" and " b=2" once the trailing empty piece is dropped; a
            // null or empty cookie string returns an empty list.
            val split = cookie.split(";".toRegex())
            return split.dropLastWhile { it.isEmpty() }
        }
        return emptyList()
    }

    fun clearCookies() {
        cookieManager.removeAllCookie()
    }
}
