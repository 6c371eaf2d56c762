package com.sylatec.gaia.push.receiver

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import cn.sylatec.library.gpush.GPush
import com.sylatec.gaia.DeepLinkActivity
import com.sylatec.gaia.MainActivity

/**
 * Takes the push SDK's broadcast of a tapped notification: stores an action that opens the
 * message's dxy-gaia:// link through DeepLinkActivity (behind its login check), then starts
 * MainActivity, which runs the action once.
 */
class PushMessageReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != GPush.ACTION_NOTIFICATION_OPENED) return
        val link = intent.getStringExtra(GPush.EXTRA_URL) ?: return
        PushInfoStore.pushInfo = object : PushInfo {
            override fun action(activity: Activity) {
                PushInfoStore.pushInfo = null
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link), activity, DeepLinkActivity::class.java))
            }
        }
        context.startActivity(Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
