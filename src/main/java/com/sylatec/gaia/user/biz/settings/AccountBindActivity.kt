/*
 * Shows whether the logged-in user has a phone number and WeChat bound, and opens the sign-in
 * module's bind screen for a row that is not bound yet. The phone row reads the cached login user
 * from UserManager, while the WeChat row reads the presenter's unionBound flag. refreshUi,
 * updateBindStatus and showUserProfile are the SettingsView callbacks that repaint those rows. Any
 * bind screen that returns RESULT_OK triggers loadUserInfo again.
 */
package com.sylatec.gaia.user.biz.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import cn.sylatec.sso.v2.activity.SSOCompleteActivity
import cn.sylatec.sso.v2.activity.SSOWeChatBindActivity
import com.sylatec.core.base.MvpBaseActivity
import com.sylatec.core.user.UserManager
import com.sylatec.core.widget.CoreLoadingDialogFragment
import com.sylatec.gaia.R
import com.sylatec.gaia.user.widget.UserProfileView

/**
 * Account binding: the bound phone and WeChat, each row opening the sign-in module's bind screen
 * while not bound.
 */
class AccountBindActivity : MvpBaseActivity<SettingsPresenter>(), SettingsView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity_account_bind)
        val toolbar = findViewById<Toolbar>(R.id.account_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        findViewById<UserProfileView>(R.id.account_phone).setOnClickListener {
            // A missing login user also counts as unbound, so the bind screen still opens.
            if (UserManager.getLoginUser()?.bindCellphone != true) {
                SSOCompleteActivity.start(this, REQUEST_PHONE, null)
            }
        }
        findViewById<UserProfileView>(R.id.account_wechat).setOnClickListener {
            // Anything but a definite true, including a null presenter, opens the WeChat bind
            // screen.
            if (presenter?.unionBound != true) {
                SSOWeChatBindActivity.start(this, REQUEST_WECHAT)
            }
        }
        // Cached values are painted first, and loadUserInfo then fetches fresh data that comes
        // back through the view callbacks.
        refreshUi()
        presenter?.loadUserInfo()
    }

    override fun refreshUi() {
        val phone = UserManager.getLoginUser()?.cellphone
        findViewById<UserProfileView>(R.id.account_phone)
                .setRightText(if (phone.isNullOrEmpty()) getString(R.string.user_unbound) else phone)
    }

    override fun updateBindStatus() {
        findViewById<UserProfileView>(R.id.account_wechat).setRightText(
                getString(if (presenter?.unionBound == true) R.string.user_bound else R.string.user_unbound))
    }

    override fun showUserProfile() {
        refreshUi()
    }

    override fun showLoading() {
        CoreLoadingDialogFragment.showLoading(supportFragmentManager)
    }

    override fun hideLoading() {
        CoreLoadingDialogFragment.dismissLoading(supportFragmentManager)
    }

    /**
     * Both request codes reload the user, so both rows refresh after any successful bind.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            presenter?.loadUserInfo()
        }
    }

    companion object {
        /**
         * Each bind screen has its own code, although onActivityResult does not tell them apart.
         */
        private const val REQUEST_PHONE = 1
        private const val REQUEST_WECHAT = 2

        fun start(context: Context) {
            context.startActivity(Intent(context, AccountBindActivity::class.java))
        }
    }
}
