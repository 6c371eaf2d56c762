/*
 * Watches connectivity broadcasts and reports to one listener whether the device now counts as on
 * Wi-Fi. register creates and registers a receiver, and unregister removes it.
 */
package com.sylatec.player.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

/**
 * Tells its listener whether the device is on Wi-Fi (true) or not (false) when the connection
 * changes.
 */
class WiFi4GBroadcastReceiver(private val listener: NetworkStateListener) : BroadcastReceiver() {

    interface NetworkStateListener {
        fun onConnectionChanged(active: Boolean)
    }

    @Suppress("DEPRECATION")
    override fun onReceive(context: Context, intent: Intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
            // Mobile data and no connection both report false, and any connected non-mobile
            // network reports true.
            listener.onConnectionChanged(NetworkUtils.getNetworkType(context) == NetworkUtils.NETWORK_WIFI)
        }
    }

    companion object {

        @Suppress("DEPRECATION")
        fun register(context: Context, listener: NetworkStateListener): WiFi4GBroadcastReceiver {
            val receiver = WiFi4GBroadcastReceiver(listener)
            context.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
            return receiver
        }

        fun unregister(context: Context, receiver: BroadcastReceiver?) {
            // A null receiver is ignored. Unregistering a receiver that is not registered raises
            // IllegalArgumentException, which is swallowed.
            receiver ?: return
            try {
                context.unregisterReceiver(receiver)
            } catch (e: IllegalArgumentException) {
                // not registered
            }
        }
    }
}
