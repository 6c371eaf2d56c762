/*
 * Serializable coupon record whose identity is its id alone: equals and hashCode ignore every
 * other field. couponLabelState turns status into a display state and marks a coupon that is not
 * used or expired as about to expire when its end date is within three days.
 */
package com.sylatec.core.commonbiz.model

import android.text.TextUtils
import app.util.DateUtil
import java.io.Serializable
import java.util.Date

data class CouponBean(
        val id: String? = "",
        // 优惠券名称
        val name: String? = "",
        // 优惠券面额
        val denomination: Int = 0,
        val type: Int = 0,
        // 门槛
        val threshold: Int = 0,
        // 开始日期
        val startDateId: String? = "",
        // 结束日期
        val endDateId: String? = "",
        // 优惠券适用商品ID
        val commodityIds: String? = "",
        // 优惠券使用状态
        val status: Int = 0,
        var  canUseInCurrentOrder: Boolean = false,
        // 优惠券是否选中
        var isChecked: Boolean = false) : Serializable {

    /**
     * Puts title into name and leaves every other field zero, blank or false.
     */
    constructor(id: String, title: String) : this(id, title, 0, 0, 0, "", "", "", 0, false, false)

    fun canUseInCurrentOrder(): Boolean {
        return canUseInCurrentOrder
    }

    fun usable(): Boolean {
        return status == STATUS_NOT_USED
    }

    // 距结束日期不超过 TO_BE_EXPIRED_DAY_COUNT 天视为即将过期
    val couponLabelState: Int
        get() = when (status) {
            STATUS_USED, STATUS_EXPIRED -> status
            else -> if (endDateId == null || Math.abs(DateUtil.daysBetween(Date().time, DateUtil.parseDate(endDateId))) > TO_BE_EXPIRED_DAY_COUNT) {
                STATUS_NOT_USED
            } else {
                STATUS_TO_BE_EXPIRED
            }
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is CouponBean) {
            return false
        }
        return TextUtils.equals(id, other.id)
    }

    override fun hashCode(): Int {
        // Consistent with equals, because a null id hashes to 0 and TextUtils.equals treats two
        // null ids as equal.
        return id?.hashCode() ?: 0
    }

    companion object {
        const val STATUS_NOT_USED = 1
        const val STATUS_USED = 2
        const val STATUS_EXPIRED = 3
        const val STATUS_TO_BE_EXPIRED = 4
        const val TO_BE_EXPIRED_DAY_COUNT = 3
    }
}
