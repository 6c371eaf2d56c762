package com.sylatec.gaia.user.biz.main

import com.sylatec.core.base.mvp.MvpView
import com.sylatec.core.user.UserBean

interface MainView : MvpView {

    fun showUser(user: UserBean?)

    fun showCouponCount(count: Int)

    fun showMessageCount(count: Int)

    fun showCustomerMessageCount(count: Int)

    fun showPurchasedBadge(show: Boolean)
}
