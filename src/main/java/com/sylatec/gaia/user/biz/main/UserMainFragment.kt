package com.sylatec.gaia.user.biz.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.sylatec.core.base.BaseFragment
import com.sylatec.core.commonbiz.event.LoginLogoutEvent
import com.sylatec.core.user.UserBean
import com.sylatec.core.user.UserManager
import com.sylatec.gaia.R
import com.sylatec.gaia.user.biz.settings.MyPurchasedActivity
import com.sylatec.gaia.user.biz.settings.SettingsActivity
import com.sylatec.gaia.user.biz.settings.UserRecommendActivity
import com.sylatec.gaia.user.biz.web.UserReportWebActivity
import com.sylatec.gaia.user.widget.UserProfileView
import config.UrlConfig
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import router.GaiaRouter

/**
 * Tab 3 of the main screen: the user (or a login button), the counts and the user's rows.
 */
class UserMainFragment : BaseFragment<MainPresenter>(), MainView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.user_fragment_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.user_name).setOnClickListener { UserManager.login(context) }
        view.findViewById<View>(R.id.user_avatar).setOnClickListener { UserManager.login(context) }
        view.findViewById<View>(R.id.user_settings).setOnClickListener {
            SettingsActivity.startForResult(this, REQUEST_SETTINGS)
        }
        view.findViewById<View>(R.id.profile_my_lesson).setOnClickListener {
            if (UserManager.checkAndLogin(context)) MyPurchasedActivity.start(requireContext())
        }
        view.findViewById<View>(R.id.profile_downloaded).setOnClickListener {
            GaiaRouter.getInstance().route(requireContext(), "lesson/download").navigation()
        }
        openWebPage(view, R.id.profile_my_coupon, R.string.user_my_coupon, UrlConfig.couponUrl)
        openWebPage(view, R.id.profile_my_message, R.string.user_my_message, UrlConfig.notificationUrl)
        openWebPage(view, R.id.profile_customer_service, R.string.user_customer_service, UrlConfig.helpUrl)
        openWebPage(view, R.id.profile_baby, R.string.user_baby, UrlConfig.babyInfoUrl)
        view.findViewById<View>(R.id.profile_recommend).setOnClickListener {
            UserRecommendActivity.start(context)
        }
        presenter?.loadData()
    }

    private fun openWebPage(view: View, id: Int, title: Int, url: String) {
        view.findViewById<View>(id).setOnClickListener {
            if (UserManager.checkAndLogin(context)) {
                UserReportWebActivity.startFromFragment(this, REQUEST_WEB, getString(title), url, true,
                        R.drawable.titlebar_back_black)
            }
        }
    }

    override fun showUser(user: UserBean?) {
        val root = view ?: return
        val nameView = root.findViewById<TextView>(R.id.user_name)
        val dayView = root.findViewById<TextView>(R.id.user_day_count)
        val avatarView = root.findViewById<ImageView>(R.id.user_avatar)
        if (user == null) {
            nameView.setText(R.string.user_login)
            dayView.visibility = View.GONE
            avatarView.setImageResource(R.drawable.user_emptyuser)
            showCouponCount(0)
            showMessageCount(0)
            showCustomerMessageCount(0)
        } else {
            nameView.text = user.nickname
            dayView.visibility = View.VISIBLE
            val days = (System.currentTimeMillis() - user.registerTime) / (24 * 3600 * 1000L) + 1
            dayView.text = getString(R.string.user_day_count, days)
            Glide.with(this).load(user.avatar).into(avatarView)
        }
    }

    override fun showCouponCount(count: Int) {
        setCount(R.id.profile_my_coupon, count)
    }

    override fun showMessageCount(count: Int) {
        setCount(R.id.profile_my_message, count)
    }

    override fun showCustomerMessageCount(count: Int) {
        setCount(R.id.profile_customer_service, count)
    }

    private fun setCount(id: Int, count: Int) {
        view?.findViewById<UserProfileView>(id)?.setRightText(if (count > 0) count.toString() else "")
    }

    override fun showPurchasedBadge(show: Boolean) {
        view?.findViewById<UserProfileView>(R.id.profile_my_lesson)?.setIconVisible(show)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginLogoutEvent) {
        presenter?.loadData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter?.loadData()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    companion object {
        private const val REQUEST_SETTINGS = 1
        private const val REQUEST_WEB = 2
    }
}
