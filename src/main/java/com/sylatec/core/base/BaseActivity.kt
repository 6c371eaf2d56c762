package com.sylatec.core.base

import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import org.greenrobot.eventbus.EventBus

/**
 * Base of the app's screens: toolbar as action bar with an up arrow that finishes the screen, and
 * EventBus registration for screens that subscribe.
 */
open class BaseActivity : AppCompatActivity() {

    fun initToolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    fun registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun unregisterEventBus() {
        EventBus.getDefault().unregister(this)
    }
}
