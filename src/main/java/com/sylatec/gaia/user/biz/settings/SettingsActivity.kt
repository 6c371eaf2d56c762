/*
 * Shows the settings screen and handles its actions: profile, logout, notifications, cache
 * clearing, about, and an offline_mode environment switch. onCreate inflates the layout,
 * setupViews then attaches the listeners, and bindData fills in the current cache size and the
 * saved notification state. The profile screen is opened with request code 1. A RESULT_OK from it
 * is passed on as this activity's result, so the fragment that used startForResult can react to
 * it. Turning the environment switch saves the flag, logs the user out and relaunches the app.
 */
package com.sylatec.gaia.user.biz.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView
import com.sylatec.gaia.R
import cn.sylatec.sso.v2.activity.SSOAboutDXYActivity
import com.sylatec.core.base.BaseActivity
import com.sylatec.core.base.BaseApplication
import com.sylatec.core.user.UserManager
import com.sylatec.gaia.user.widget.UserProfileView
import app.util.ActivityStack
import app.util.AlertDialog2
import app.util.CacheUtil
import app.util.PrefsUtils
import app.util.ToastUtils

/**
 * describe: 设置页
 */
class SettingsActivity : BaseActivity() {

    companion object {

        /**
         * Starts the screen from a fragment, so the result is delivered to that fragment's
         * onActivityResult.
         */
        fun startForResult(fragment: Fragment, requestCode: Int) {
            fragment.startActivityForResult(
                    Intent(fragment.context, SettingsActivity::class.java), requestCode
            )
        }
    }

    /** 开关状态改变监听 */
    private val switchListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        when (buttonView.id) {
            R.id.switch_environment -> {
                PrefsUtils.putValue("offline_mode", isChecked)
                // Logout happens at once, before the delayed relaunch.
                UserManager.onLogout()
                // Relaunch the app after switching environments
                Handler().postDelayed({
                    // After 500 ms, the app's launch intent is started from the application
                    // context with CLEAR_TOP, and every activity held in ActivityStack is
                    // finished.
                    val launcherIntent = BaseApplication.mApplication.applicationContext
                            .packageManager
                            .getLaunchIntentForPackage(
                                    BaseApplication.mApplication.applicationContext
                                            .packageName
                            )
                    launcherIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    BaseApplication.mApplication.applicationContext
                            .startActivity(launcherIntent)
                    ActivityStack.finishAll()
                }, 500)
            }
            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity_settings)
        setupViews()
        bindData()
    }

    private fun setupViews() {

        setupToolbar()

        // When nobody is logged in, the profile row, divider and logout button are hidden. Their
        // click listeners below are still attached, but gone views cannot be tapped.
        if (!UserManager.isLogin()) {
            findViewById<UserProfileView>(R.id.settings_my_profile).visibility =
                    View.GONE
            findViewById<View>(R.id.settings_divider).visibility = View.GONE
            findViewById<TextView>(R.id.settings_logout).visibility = View.GONE
        }

        findViewById<UserProfileView>(R.id.settings_my_profile)
                .setOnClickListener {
                    // Request code 1 must match the check in onActivityResult.
                    UserProfileActivity.startForResult(this, 1)
                }

        findViewById<TextView>(R.id.settings_logout).setOnClickListener { showLogoutDialog() }

        findViewById<Switch>(R.id.settings_notification_switch)
                .setOnCheckedChangeListener { _, isChecked -> saveNotificationSetting(isChecked) }
        findViewById<UserProfileView>(R.id.settings_clean_cache).setOnClickListener { clearCache() }
        findViewById<UserProfileView>(R.id.settings_about_us).setOnClickListener { SSOAboutDXYActivity.start(this) }
        // The saved state is applied before the listener is attached, so restoring it does not
        // trigger logout and relaunch.
        findViewById<CompoundButton>(R.id.switch_environment).isChecked = PrefsUtils.getBoolean("offline_mode")
        findViewById<CompoundButton>(R.id.switch_environment).setOnCheckedChangeListener(switchListener)
    }

    private fun bindData() {
        findViewById<UserProfileView>(R.id.settings_clean_cache).setRightText(CacheUtil.getCacheSize())
        // Setting isChecked here can fire the listener attached in setupViews, which writes the
        // value just read back to SP_NOTIFICATION.
        findViewById<Switch>(R.id.settings_notification_switch).isChecked = PrefsUtils.getBoolean("SP_NOTIFICATION")
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.settings_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.settings_toolbar).setNavigationOnClickListener { onBackPressed() }
    }

    private fun saveNotificationSetting(notifySwitch: Boolean) {
        PrefsUtils.putValue("SP_NOTIFICATION", notifySwitch)
    }

    private fun showLogoutDialog() {
        AlertDialog2.AlertDialogBuilder(this)
                .setMessage(R.string.user_confirm_logout)
                .setPositiveText(R.string.user_exit)
                .setListener { dialog, isLogout ->
                    dialog.dismiss()
                    // The dialog is dismissed either way. Only confirmation logs out and closes
                    // the screen.
                    if (isLogout) {
                        UserManager.onLogout()
                        finish()
                    }
                }.create().show()
    }

    private fun clearCache() {
        // The reset runs on a background thread. The size label and toast go through runOnUiThread
        // because views may only be changed on the main thread.
        Thread(Runnable {
            CacheUtil.resetCacheDir()
            runOnUiThread {
                findViewById<UserProfileView>(R.id.settings_clean_cache).setRightText(CacheUtil.getCacheSize())
                ToastUtils.showToast("缓存清理完成")
            }
        }).start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result leaves this activity's result unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
        }
    }
}
