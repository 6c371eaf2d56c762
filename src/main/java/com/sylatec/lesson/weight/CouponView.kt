/*
 * Renders one coupon card from a CouponBean. Each constructor inflates the coupon layout into the
 * view itself and sets the card background, and bindCoupon then fills in the title, state label,
 * validity dates and amount in turn. Whether the coupon can be used in the current order decides
 * whether the title, price and currency views are enabled and whether the title shows a check
 * icon. The child views are reached through synthetic layout ids, so bindCoupon only works after
 * construction has inflated the layout.
 */
package com.sylatec.lesson.weight

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatCheckBox
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.sylatec.core.commonbiz.model.CouponBean
import kotlinx.android.synthetic.main.lessons_view_coupon.view.*
import com.sylatec.gaia.R
import app.util.trimVersion

class CouponView : ConstraintLayout {
    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * 初始化视图
     */
    private fun initView() {
        // Passing this as the root attaches the layout's children directly to this
        // ConstraintLayout, which is where the synthetic ids such as coupon_title look them up.
        inflate(context, R.layout.lessons_view_coupon, this)
        setBackgroundResource(R.drawable.lessons_bg_coupon)
    }

    /**
     * 数据绑定
     */
    fun bindCoupon(bean: CouponBean) {
        setTitle(bean)
        setStateIcon(bean)
        setDateRange(bean)
        setPrice(bean)
    }

    /**
     * 设置标题
     */
    private fun setTitle(bean: CouponBean) {
        coupon_title.text = bean.name
        coupon_title.isChecked = bean.isChecked
        // An unusable coupon gets a disabled title and a left drawable of 0, so no check icon is
        // drawn, yet its checked state is still copied from the bean.
        coupon_title.isEnabled = bean.canUseInCurrentOrder()
        coupon_title.setCompoundDrawablesWithIntrinsicBounds(
                if (bean.canUseInCurrentOrder()) R.drawable.core_selector_check1 else 0,
                0, 0, 0)
    }

    /**
     * 设置状态图标
     * 2、状态：使用完毕
     * 3、状态：已过期
     * 4、状态：即将过期
     */
    private fun setStateIcon(bean: CouponBean) {
        // State 1 hides the label. A value outside 1 to 4 matches no branch and leaves the label
        // exactly as the previous bind set it, which shows whenever the view is bound again to
        // another coupon.
        when (bean.couponLabelState) {
            1 -> coupon_status.visibility = View.GONE

            2 -> {
                coupon_status.visibility = View.VISIBLE
                coupon_status.text = context.getString(R.string.lessons_coupon_used)
                coupon_status.setTextColor(context.resources.getColor(R.color.unselected))
                coupon_status.setBackgroundResource(R.drawable.lessons_coupon_label_gray_bg)
            }

            3 -> {
                coupon_status.visibility = View.VISIBLE
                coupon_status.text = context.getString(R.string.lessons_coupon_expired)
                coupon_status.setTextColor(context.resources.getColor(R.color.unselected))
                coupon_status.setBackgroundResource(R.drawable.lessons_coupon_label_gray_bg)
            }

            4 -> {
                coupon_status.visibility = View.VISIBLE
                coupon_status.text = context.getString(R.string.lessons_coupon_to_be_expired)
                coupon_status.setTextColor(context.resources.getColor(R.color.coupon_label_pink))
                coupon_status.setBackgroundResource(R.drawable.lessons_coupon_label_pink_bg)
            }
        }
    }

    /**
     * 有效期限
     */
    private fun setDateRange(bean: CouponBean) {
        coupon_valid_date.text = context.getString(R.string.lessons_coupon_valid_date, bean.startDateId, bean.endDateId)
        // The range row shows only when commodityIds is non-empty; TextUtils.isEmpty treats both
        // null and an empty string as empty and hides it.
        coupon_use_range.visibility = if (TextUtils.isEmpty(bean.commodityIds)) View.GONE else View.VISIBLE
    }

    /*
    * 设置金额
    */
    private fun setPrice(bean: CouponBean) {
        // The amount is passed through trimVersion before display, and the threshold below goes
        // through the same call.
        coupon_price.text = trimVersion(bean.denomination)
        coupon_price.isEnabled = bean.canUseInCurrentOrder()
        coupon_rmb.isEnabled = bean.canUseInCurrentOrder()

        // A threshold of 0 or below shows the no-threshold text; a threshold of 100 would instead
        // be formatted into the threshold string.
        if (bean.threshold > 0) {
            coupon_threshold.text = context.getString(R.string.lessons_coupon_threshold, trimVersion(bean.threshold))
        } else {
            coupon_threshold.text = context.getString(R.string.lessons_coupon_no_threshold)
        }
    }
}
