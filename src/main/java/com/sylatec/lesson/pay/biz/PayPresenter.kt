/*
 * Runs a lesson purchase in three steps. loadCoupons adds the lesson to the cart, keeps the first
 * item as the order and fetches coupons. pay creates the order with the checked coupon and
 * requests WeChat payment parameters. checkPayResult polls until the trade reports paid. State
 * shared between steps: order gates pay, and tradeNo, written by pay, is what checkPayResult polls
 * with, so calls must come in that order.
 */
package com.sylatec.lesson.pay.biz

import android.text.TextUtils
import app.api.ErrorObserver
import app.api.RetryWithDelay
import app.api.SchedulerTransformer
import com.sylatec.core.base.mvp.BasePresenter
import com.sylatec.core.commonbiz.event.CreateOrderEvent
import com.sylatec.core.commonbiz.model.CouponBean
import com.sylatec.core.pay.WXPayHelper
import com.sylatec.core.pay.model.WXPayBean
import com.sylatec.lesson.pay.data.model.CheckPayResultBean
import com.sylatec.lesson.pay.data.model.OrderBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import app.pay.repository.PayRepository
import app.util.ToastUtils

class PayPresenter : BasePresenter<PayView>() {

    lateinit var dataManager: PayRepository

    var lessonId = ""
    var channelId = "wx_app"
    var order: OrderBean? = null
    /**
     * Empty until the first successful createOrder; once set, pay skips order creation.
     */
    private var tradeNo = ""
    var coupons: ArrayList<CouponBean>? = null
    /**
     * Guards checkPayResult against overlapping polls; only pay clears it here.
     */
    var checking = false
    var paid = false

    fun loadCoupons() {
        view?.showLoading("加载中")
        dataManager.addToCart(lessonId)
                .map { it.items!![0] }
                .compose(SchedulerTransformer())
                .doOnNext { order ->
                    this.order = order
                    view?.showOrder(order)
                }
                .observeOn(Schedulers.io())
                .flatMap { dataManager.getCouponList() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorObserver<ArrayList<CouponBean>>() {
                    override fun onNext(t: ArrayList<CouponBean>) {
                        super.onNext(t)
                        view?.hideLoading()
                        coupons = t
                        if (!t.isEmpty()) {
                            view?.refreshCoupons()
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view?.hideLoading()
                    }
                })
    }

    fun pay() {
        if (!WXPayHelper.isPayAvailable()) return

        if (order == null) {
            ToastUtils.showToast("订单信息获取失败，请重新订阅")
            return
        }
        // Captured now so the callback dispatches on the channel chosen at this call, even if
        // channelId changes meanwhile.
        val channel = channelId
        // An order is created only once; later attempts pay the existing trade number
        val observable = if (tradeNo.isBlank())
            // With no coupon checked, an empty string is sent as the coupon id.
            dataManager.createOrder(channelId, getCheckedCoupon()?.id ?: "")
                    .flatMap {
                        EventBus.getDefault().post(CreateOrderEvent())
                        tradeNo = it.id
                        dataManager.pay(it.id)
                    }
        else
            dataManager.pay(tradeNo)

        observable.compose(SchedulerTransformer())
                .subscribe(object : ErrorObserver<WXPayBean>() {
                    override fun onNext(t: WXPayBean) {
                        super.onNext(t)

                        // Only "wx_app" sends a request; any other channel still marks paid.
                        when (channel) {
                            "wx_app" -> WXPayHelper.sendPayRequest(t)
                        }

                        paid = true
                        checking = false
                    }
                })
    }

    fun checkPayResult() {
        if (checking) return
        checking = true
        view?.showLoading("支付结果确认中")
        dataManager.checkPayResult(tradeNo)
                .doOnNext {
                    // An unpaid result fails so that retryWhen polls again
                    if (!it.payed) throw RuntimeException()
                }
                .retryWhen(RetryWithDelay(4, 2000))
                .compose(SchedulerTransformer())
                .subscribe(object : ErrorObserver<CheckPayResultBean>() {
                    override fun onNext(t: CheckPayResultBean) {
                        super.onNext(t)
                        if (t.payed) {
                            view?.showPayResult(true)
                        }
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        // Reached when the check call fails or retries run out while still unpaid.
                        view?.showPayResult(false)
                    }
                })
    }

    fun selectCoupon(couponId: String) {
        // Single selection: only the matching coupon stays checked, and an unknown id unchecks
        // all.
        coupons?.forEach { it.isChecked = TextUtils.equals(it.id, couponId) }
        view?.refreshCoupons()
    }

    fun getCheckedCoupon(): CouponBean? {
        // Null when coupons is unloaded or nothing is checked.
        return coupons?.firstOrNull { it.isChecked }
    }

    companion object
}
