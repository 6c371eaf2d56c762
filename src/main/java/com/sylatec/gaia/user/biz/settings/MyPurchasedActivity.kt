/*
 * Hosts the purchased-lessons fragment that PurchasedRoutes supplies, under a toolbar whose
 * navigation button acts as back.
 */
package com.sylatec.gaia.user.biz.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import app.user.inject.PurchasedRoutes
import com.sylatec.core.base.DaggerAppCompatActivity
import com.sylatec.gaia.R

/**
 * My lessons: hosts the lesson module's purchased page.
 */
class MyPurchasedActivity : DaggerAppCompatActivity() {

    /**
     * Must be assigned before onCreate reaches the fragment transaction, because reading it unset
     * throws UninitializedPropertyAccessException.
     */
    lateinit var userCommunicateService: PurchasedRoutes

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity_my_purchased)
        val toolbar = findViewById<Toolbar>(R.id.my_purchased_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // On recreation the fragment manager restores the earlier fragment itself, so adding it
        // again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.my_purchased_container, userCommunicateService.purchasedSubFragment())
                    .commit()
        }
    }

    companion object {
        /**
         * Launches with a plain intent and no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, MyPurchasedActivity::class.java))
        }
    }
}
