/*
 * Exposes the cart, coupon, order and payment calls as RxJava Observables. addToCart runs three
 * requests in order (add the item, request the order, check the order) and emits only the check
 * result. The current order's coupons pass through CouponListMapper, which checks the coupon with
 * the highest denomination and puts a "use none" entry in front.
 */
package app.pay.repository

import com.sylatec.gaia.R
import com.sylatec.core.base.BaseApplication
import com.sylatec.core.commonbiz.model.CouponBean
import com.sylatec.core.model.PageBean
import com.sylatec.core.model.ResultItems
import com.sylatec.core.pay.model.WXPayBean
import com.sylatec.lesson.pay.data.model.CheckPayResultBean
import com.sylatec.lesson.pay.data.model.CreateOrderBean
import com.sylatec.lesson.pay.data.model.OrderBean
import com.sylatec.lesson.pay.data.model.request.RequestAddToCartBean
import com.sylatec.lesson.pay.data.model.request.RequestCreateOrderBean
import com.sylatec.lesson.pay.data.model.request.RequestPayBean
import com.sylatec.lesson.pay.data.remote.PayService
import io.reactivex.Observable as l_2
import io.reactivex.functions.Function as g_2
import lesson.provider.CouponApi

/**
 * 费用业务数据仓库
 */
class PayRepository(
    private val mPayService: PayService,
    private val mLessonCommunicateService: CouponApi
) {

    /**
     * Each flatMap ignores the previous response, and an error in any step ends the chain before
     * the later calls run; count defaults to 1.
     */
    fun addToCart(commodityId: String, count: Int = 1): l_2<ResultItems<OrderBean>> {
        return mPayService.addToCart(RequestAddToCartBean(commodityId, count))
                .flatMap { mPayService.requestOrder() }
                .flatMap { mPayService.checkOrder() }
    }

    fun getCouponList(): l_2<ArrayList<CouponBean>> = mPayService.getCurrentOrderCoupon().map(CouponListMapper)

    fun getCouponPage(pageBean: PageBean): l_2<ResultItems<CouponBean>> = mLessonCommunicateService.fetchCoupons(pageBean)

    fun createOrder(channel: String, couponIds: String): l_2<CreateOrderBean> {
        return mPayService.createOrder(RequestCreateOrderBean(channel, couponIds))
    }

    fun pay(orderId: String): l_2<WXPayBean> = mPayService.pay(RequestPayBean(orderId))

    fun checkPayResult(orderId: String): l_2<CheckPayResultBean> = mPayService.checkPayResult(orderId)

    // 处理数据，将数据转化为使用的类型
    private object CouponListMapper : g_2<ResultItems<CouponBean>, java.util.ArrayList<CouponBean>> {
        override fun apply(it: ResultItems<CouponBean>): java.util.ArrayList<CouponBean> {
            return toCouponList(it)
        }

        // When items is null or empty, the result is an empty list with no "use none" entry.
        fun toCouponList(it: ResultItems<CouponBean>): java.util.ArrayList<CouponBean> {
            return java.util.ArrayList<CouponBean>().apply {
                it.items?.run {
                    if (isNotEmpty()) {
                        // item tracks the checked coupon, and only a strictly larger denomination
                        // moves the check, so ties keep the earliest; for example, denominations
                        // 5, 10, 10 leave only the first 10 checked.
                        var item = this[0]
                        item.isChecked = true
                        // Every coupon in the list is marked usable in the current order.
                        forEach { coupon ->
                            coupon.canUseInCurrentOrder = true
                            if (coupon.denomination > item.denomination) {
                                item.isChecked = false
                                coupon.isChecked = true
                                item = coupon
                            }
                        }
                        val nothingCoupon = BaseApplication.mApplication.getString(R.string.lessons_coupon_use_nothing)
                        // The "use none" entry goes first, followed by the coupons in their
                        // original order.
                        this@apply.add(CouponBean("", nothingCoupon))
                        this@apply.addAll(this)
                    }
                }
            }
        }
    }

}
