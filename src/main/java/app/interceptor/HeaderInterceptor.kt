package app.interceptor

import app.util.AppInfo

import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain?): Response? {
        val request = chain?.request()
        val url = request?.url()
        val builder = request?.newBuilder()

        // header() replaces any earlier value of the same name.
        builder?.header("app-ac", AppInfo.getAppCode())
        builder?.header("app-mc", AppInfo.getChannel())
        builder?.header("app-version", AppInfo.getVersionName())
        builder?.header("app-os_version", AppInfo.getOsVersion())
        builder?.header("app-session-id", AppInfo.getUuid())
        builder?.header("Referer", "${url?.scheme()}://${url?.host()}")

        return chain?.proceed(builder?.build())
    }
}
