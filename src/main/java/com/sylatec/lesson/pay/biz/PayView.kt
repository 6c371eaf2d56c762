/*
 * Callbacks PayPresenter uses to drive the payment screen: loading, order, coupons and payment
 * outcome.
 */
package com.sylatec.lesson.pay.biz

import com.sylatec.core.base.mvp.MvpView
import com.sylatec.lesson.pay.data.model.OrderBean

interface PayView : MvpView {
    fun showLoading(title: String)
    fun hideLoading()
    fun showOrder(order: OrderBean)
    fun refreshCoupons()
    fun showPayResult(payed: Boolean)
}
