/*
 * A web page screen built on CoreWebActivity, opened through two companion helpers that put the
 * title, url and display options into intent extras. On each resume and pause it compares the
 * inherited url with four UrlConfig addresses and starts or ends the matching Sa page event. This
 * brackets each visible period of a tracked page with a start and end under the same page name.
 */
package com.sylatec.gaia.user.biz.web

import android.content.Context
import android.content.Intent
import config.UrlConfig
import com.sylatec.core.base.DaggerFragment
import com.sylatec.core.commonbiz.hybrid.CoreWebActivity
import com.sylatec.gaia.R
import statistics.Sa

class UserReportWebActivity : CoreWebActivity() {

    companion object {
        /**
         * Every parameter except context has a default, so callers may pass only a context. Unlike
         * startFromFragment, it also sets PARAM_SEARCH and PARAM_REMOTE_URL.
         */
        fun launch(
            context: Context?,
            title: String? = "",
            url: String? = "",
            search: String? = "",
            remoteUrl: Boolean = false,
            isFixedTitle: Boolean = false,
            backIcon: Int = R.drawable.titlebar_back_black
        ) {
            val intent = Intent(context, UserReportWebActivity::class.java)
            intent.putExtra("PARAM_TITLE", title)
            intent.putExtra("PARAM_URL", url)
            intent.putExtra("PARAM_SEARCH", search)
            intent.putExtra("PARAM_REMOTE_URL", remoteUrl)
            intent.putExtra("PARAM_IS_FIXED_TITLE", isFixedTitle)
            intent.putExtra("PARAM_BACK_ICON", backIcon)
            context?.startActivity(intent)
        }

        /**
         * Starts the page for a result, which comes back to the fragment under requestCode.
         * PARAM_SEARCH and PARAM_REMOTE_URL are left unset here.
         */
        fun startFromFragment(
            fragment: DaggerFragment,
            requestCode: Int,
            title: String?,
            url: String?,
            isFixedTitle: Boolean,
            backIcon: Int
        ) {
            val intent = Intent(fragment.context, UserReportWebActivity::class.java)
            intent.putExtra("PARAM_TITLE", title)
            intent.putExtra("PARAM_URL", url)
            intent.putExtra("PARAM_IS_FIXED_TITLE", isFixedTitle)
            intent.putExtra("PARAM_BACK_ICON", backIcon)
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    override fun onResume() {
        super.onResume()
        // Only these four urls are tracked; any other url matches no branch and sends no event.
        when (url) {
            UrlConfig.notificationUrl -> {
                Sa.page("app_p_mama_usercenter_message").start()
            }
            UrlConfig.couponUrl -> {
                Sa.page("app_p_mama_usercenter_code").start()
            }
            UrlConfig.babyInfoUrl -> {
                Sa.page("app_p_mama_usercenter_child").start()
            }
            UrlConfig.helpUrl -> {
                Sa.page("app_p_mama_usercenter_service").start()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Each branch must use the same page name as its onResume branch, so every started page
        // event is ended.
        when (url) {
            UrlConfig.notificationUrl -> {
                Sa.page("app_p_mama_usercenter_message").end()
            }
            UrlConfig.couponUrl -> {
                Sa.page("app_p_mama_usercenter_code").end()
            }
            UrlConfig.babyInfoUrl -> {
                Sa.page("app_p_mama_usercenter_child").end()
            }
            UrlConfig.helpUrl -> {
                Sa.page("app_p_mama_usercenter_service").end()
            }
        }
    }
}
