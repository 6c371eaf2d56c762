package app.cookie

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

object AppCookieJar : CookieJar {
    override fun saveFromResponse(url: HttpUrl, cookies: MutableList<Cookie>) {
        // Cookies are stored by scheme and host, each with its own path attribute, which the lookup
        // by the request's full URL matches.
        val origin = originOf(url)
        for (cookie in cookies) {
            WebCookies.setCookie(origin, cookie.toString())
        }
    }

    override fun loadForRequest(url: HttpUrl): MutableList<Cookie> {
        val cookies = WebCookies.getCookies(url.toString())
        val result = arrayListOf<Cookie>()
        for (cookie in cookies) {
            // Cookie.parse returns null for entries it rejects, and those are skipped.
            val parsedCookie = Cookie.parse(url, cookie)
            if (parsedCookie != null) {
                result.add(parsedCookie)
            }
        }
        return result
    }

    private fun originOf(url: HttpUrl): String {
        return "${url.scheme()}://${url.host()}"
    }
}
