package com.sylatec.gaia.push.receiver

import android.app.Activity

/**
 * The action of the last push message, kept until the main screen can run it.
 */
object PushInfoStore {
    var pushInfo: PushInfo? = null
}

interface PushInfo {
    fun action(activity: Activity)
}
