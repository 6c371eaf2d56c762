/*
 * Stamps every outgoing request with app identity headers and a Referer, then passes it down the
 * chain.
 */
package app.interceptor

import app.util.AppInfo

import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain?): Response? {
        val request = chain?.request()
        val url = request?.url()
        val builder = request?.newBuilder()

        // header() replaces any value already set under the same name, so these values override
        // caller-set ones.
        builder?.header("app-ac", AppInfo.appCode)
        builder?.header("app-mc", AppInfo.channel)
        builder?.header("app-version", AppInfo.versionName)
        builder?.header("app-os_version", AppInfo.osVersion)
        builder?.header("app-session-id", AppInfo.uuid)
        builder?.header("Referer", "${url?.scheme()}://${url?.host()}")

        return chain?.proceed(builder?.build())
    }
}

// AppInfo keeps these values in private fields behind its get functions.
private val AppInfo.appCode get() = getAppCode()
private val AppInfo.channel get() = getChannel()
private val AppInfo.versionName get() = getVersionName()
private val AppInfo.osVersion get() = getOsVersion()
private val AppInfo.uuid get() = getUuid()
