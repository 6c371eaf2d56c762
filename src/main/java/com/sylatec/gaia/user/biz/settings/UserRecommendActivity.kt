/*
 * Shows the user-recommendation web page in the shared web activity and reloads it whenever a
 * CreateOrderEvent is posted. start passes the page title and address as the PARAM_TITLE and
 * PARAM_URL extras. The event-bus subscription lasts from onCreate until onDestroy.
 */
package com.sylatec.gaia.user.biz.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.sylatec.gaia.R
import config.UrlConfig
import com.sylatec.core.commonbiz.event.CreateOrderEvent
import com.sylatec.core.commonbiz.hybrid.CoreWebActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserRecommendActivity : CoreWebActivity() {
    companion object Launcher {
        /**
         * When context is null, the title extra is null and no activity is started.
         */
        fun start(context: Context?) {
            val intent = Intent(context, UserRecommendActivity::class.java)
            intent.putExtra("PARAM_TITLE", context?.getString(R.string.user_recommend_gift))
            intent.putExtra("PARAM_URL", UrlConfig.getUserRecommendUrl())
            context?.startActivity(intent)

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerEventBus()
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy, so no event reaches the page while it is being torn
        // down.
        unregisterEventBus()
        super.onDestroy()
    }

    /**
     * Delivered on the main thread, so reloadPage touches the web view from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCouponConsumed(event: CreateOrderEvent) {
        reloadPage()
    }
}
