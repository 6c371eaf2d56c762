/*
 * Hosts the home, purchased and mine tabs. The radio group and EventBus jump events lead to
 * switchFragment, which hides the current tab's fragment and shows the chosen one. Each fragment
 * is created once and found again by its class-name tag. Tab badges come from BadgeCache and
 * BadgeEvent, and a stored push action runs shortly after start.
 */
package com.sylatec.gaia

import android.os.Bundle
import android.support.v4.app.Fragment
import android.widget.RadioGroup
import android.widget.Toast
import com.sylatec.core.base.DaggerAppCompatActivity
import com.sylatec.core.commonbiz.event.BadgeEvent
import com.sylatec.core.commonbiz.event.LoginLogoutEvent
import com.sylatec.core.commonbiz.event.MainJumpEvent
import com.sylatec.core.widget.BadgeRadioButton
import com.sylatec.gaia.push.receiver.PushInfoStore
import com.sylatec.gaia.user.biz.main.UserMainFragment
import com.sylatec.lesson.lessons.biz.home.HomeFragment
import com.sylatec.lesson.lessons.biz.purchased.PurchasedFragment
import com.sylatec.player.audio.PlayerAudioService
import app.util2.BadgeCache
import kotlinx.android.synthetic.main.main_layout.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : DaggerAppCompatActivity(), RadioGroup.OnCheckedChangeListener {

    private var lastBackPressTime: Long = 0
    /**
     * Type of the visible tab; it changes only after a switch transaction has been built.
     */
    private var currentTab = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.main_layout)

        initTabs()
        registerEventBus()
        handlePushIntent()
    }

    private fun initTabs() {
        switchFragment(MainJumpEvent.TYPE_FRAGMENT_HOME)
        main_radio_group.setOnCheckedChangeListener(this)
        refreshBadges()
    }

    private fun handlePushIntent() {
        // Runs the stored push action on the UI thread 800 ms later; if PushInfoStore holds none,
        // nothing happens.
        window.decorView.postDelayed({
            PushInfoStore.pushInfo?.also {
                it.action(this@MainActivity)
            }
        }, 800)
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.main_home -> {
                switchFragment(MainJumpEvent.TYPE_FRAGMENT_HOME)
            }
            R.id.main_mine -> {
                switchFragment(MainJumpEvent.TYPE_FRAGMENT_MINE)
            }
            R.id.main_purchased -> {
                switchFragment(MainJumpEvent.TYPE_FRAGMENT_PURCHASED)
            }
        }
    }

    /**
     * Only checks a radio button; the change listener then calls switchFragment. Checking the
     * button that is already checked fires nothing.
     */
    private fun selectTab(type: Int) {
        when (type) {
            MainJumpEvent.TYPE_FRAGMENT_HOME -> main_radio_group.check(R.id.main_home)
            MainJumpEvent.TYPE_FRAGMENT_PURCHASED -> main_radio_group.check(R.id.main_purchased)
            MainJumpEvent.TYPE_FRAGMENT_MINE -> main_radio_group.check(R.id.main_mine)
        }
    }

    private fun switchFragment(tabType: Int) {
        if (tabType == currentTab) {
            return
        }
        try {
            val ft = supportFragmentManager.beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            val f = findFragment(tabType)
            val preF = findFragment(currentTab)

            if (preF != null) {
                ft.hide(preF)
            }
            if (f == null) {
                val inst = createFragment(tabType)
                if (inst != null) {
                    ft.add(R.id.main_container, inst, inst.javaClass.simpleName)
                    // commitAllowingStateLoss lets the switch run even after the state was saved,
                    // but the change is lost if the activity is restored from that state.
                    ft.commitAllowingStateLoss()
                }
            } else {
                ft.show(f)
                ft.commitAllowingStateLoss()
            }
            currentTab = tabType
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun findFragment(tabType: Int): Fragment? = when (tabType) {
        MainJumpEvent.TYPE_FRAGMENT_HOME -> {
            supportFragmentManager.findFragmentByTag(HomeFragment::class.java.simpleName)
        }
        MainJumpEvent.TYPE_FRAGMENT_PURCHASED -> {
            supportFragmentManager.findFragmentByTag(PurchasedFragment::class.java.simpleName)
        }
        MainJumpEvent.TYPE_FRAGMENT_MINE -> {
            supportFragmentManager.findFragmentByTag(UserMainFragment::class.java.simpleName)
        }
        else -> null
    }

    private fun createFragment(tabType: Int): Fragment? = when (tabType) {
        MainJumpEvent.TYPE_FRAGMENT_HOME -> {
            HomeFragment()
        }
        MainJumpEvent.TYPE_FRAGMENT_PURCHASED -> {
            PurchasedFragment()
        }
        MainJumpEvent.TYPE_FRAGMENT_MINE -> {
            UserMainFragment()
        }
        else -> null
    }

    override fun onBackPressed() {
        val now = System.currentTimeMillis()

        // Presses at 0 ms and 1500 ms exit. Presses at 0 ms and 2500 ms show the toast again and
        // restart the window. lastBackPressTime starts at 0, so the first press always shows the
        // toast.
        if (now - lastBackPressTime > 2000) {
            Toast.makeText(applicationContext, "再按一次退出程序", Toast.LENGTH_SHORT).show()
            lastBackPressTime = now
        } else {
            PlayerAudioService.stopService(this)
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        unregisterEventBus()
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginLogoutEvent) {
        refreshBadges()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJumpEvent(event: MainJumpEvent) {
        selectTab(event.type)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBadgeEvent(event: BadgeEvent) {
        setTabBadge(event.key, event.value)
        BadgeCache.setBadge(event.key, event.value)
    }

    private fun refreshBadges() {
        // All three badges are cleared first, so tabs missing from the cache end with no badge.
        setTabBadge(BadgeEvent.TAB_HOME, false)
        setTabBadge(BadgeEvent.TAB_PURCHASED, false)
        setTabBadge(BadgeEvent.TAB_MY, false)

        BadgeCache.getBadgeMap().forEach {
            setTabBadge(it.key, it.value)
        }
    }

    private fun setTabBadge(tab: Int, show: Boolean) {
        // Keys other than the three tab constants are ignored.
        when (tab) {
            BadgeEvent.TAB_HOME -> findViewById<BadgeRadioButton>(R.id.main_home).setShowBadge(show)
            BadgeEvent.TAB_PURCHASED -> findViewById<BadgeRadioButton>(R.id.main_purchased).setShowBadge(show)
            BadgeEvent.TAB_MY -> findViewById<BadgeRadioButton>(R.id.main_mine).setShowBadge(show)
        }
    }

}
