/*
 * Shows the purchase-success screen with the price passed to start. For a logged-in user without a
 * bound cellphone, it also reveals a button that routes to phone binding. Both buttons close the
 * screen.
 */
package com.sylatec.lesson.pay.biz

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.text.Html
import android.view.View
import android.widget.TextView
import com.sylatec.core.base.BaseActivity
import com.sylatec.core.user.UserManager
import com.sylatec.gaia.R
import router.Router

class PayResultActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lessons_activity_pay_result)
        setupViews()
        showPrice()
    }

    private fun setupViews() {
        initToolbar(findViewById<Toolbar>(R.id.pay_toolbar))
        findViewById<TextView>(R.id.btn_go_study).setOnClickListener { finish() }
        val user = UserManager.getLoginUser()
        // With no logged-in user or an already bound phone, the bind button keeps its layout
        // visibility.
        if (user != null && !user.bindCellphone) {
            val btnBind = findViewById<TextView>(R.id.btn_bind_phone)
            btnBind.visibility = View.VISIBLE
            findViewById<TextView>(R.id.btn_bind_phone).setOnClickListener {
                Router.instance().open(this, "dxy-gaia://sso/complete").go()
                finish()
            }
        }
    }

    private fun showPrice() {
        // Null when launched without start; that null is then passed into the format.
        val price = intent?.getStringExtra(PARAM_PRICE)
        val priceText = findViewById<TextView>(R.id.pay_confirm_price)
        // The formatted resource is parsed as HTML, so markup in it is rendered.
        priceText.text = Html.fromHtml(getString(R.string.lessons_pay_success_price, price))
    }

    companion object {
        private const val PARAM_PRICE = "PARAM_PRICE"

        /**
         * Stores the price under PARAM_PRICE, the key showPrice reads back.
         */
        fun start(context: Context, price: String) {
            val intent = Intent(context, PayResultActivity::class.java)
            intent.putExtra(PARAM_PRICE, price)
            context.startActivity(intent)
        }
    }
}
