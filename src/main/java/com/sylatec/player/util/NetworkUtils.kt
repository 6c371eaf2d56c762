/*
 * Classifies the active connection as none, mobile or Wi-Fi, formats byte counts for display, and
 * shares one OkHttpClient.
 */
package com.sylatec.player.util

import android.content.Context
import android.net.ConnectivityManager
import okhttp3.OkHttpClient
import java.util.Locale

/**
 * Network state, sizes as text and the plain HTTP client of the player's downloads.
 */
object NetworkUtils {

    const val NETWORK_NONE = 0
    const val NETWORK_MOBILE = 1
    const val NETWORK_WIFI = 2

    /**
     * Built on first use and then shared by every caller.
     */
    private val client: OkHttpClient by lazy { OkHttpClient() }

    fun provideOkHttpClient(): OkHttpClient = client

    @Suppress("DEPRECATION")
    fun getNetworkType(context: Context?): Int {
        // A null context or a missing connectivity service ends as NETWORK_NONE.
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val info = manager?.activeNetworkInfo
        if (info == null || !info.isConnected) {
            return NETWORK_NONE
        }
        // Every connected type except mobile, such as ethernet, counts as NETWORK_WIFI.
        return if (info.type == ConnectivityManager.TYPE_MOBILE) NETWORK_MOBILE else NETWORK_WIFI
    }

    fun isConnected(context: Context?): Boolean = getNetworkType(context) != NETWORK_NONE

    fun formatSize(size: Long): String {
        // Below 1048576 bytes it prints whole kilobytes, so 1536 gives 1 kb and 500 gives 0 kb.
        // 1572864 gives 1.5 MB, with Locale.US keeping the decimal point.
        return if (size < 1024 * 1024) {
            "${size / 1024} kb"
        } else {
            String.format(Locale.US, "%.1f MB", size / (1024f * 1024f))
        }
    }
}
