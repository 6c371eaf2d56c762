/*
 * Callback through which a coupon row reports the tapped coupon and its position.
 */
package com.sylatec.lesson.pay.biz.coupon

import com.sylatec.core.commonbiz.model.CouponBean

interface CouponSelectListener {
    fun onCouponSelected(coupon: CouponBean, position: Int)
}
