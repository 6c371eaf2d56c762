/*
 * Callbacks the presenter uses to report a finished or failed coupon page load.
 */
package com.sylatec.lesson.pay.biz.coupon

import com.sylatec.core.base.mvp.MvpView

interface OrderCouponView : MvpView {

    fun onDataLoaded()

    fun onDataError()
}
