/*
 * Holds the coupon list and the paging state, and fetches coupon pages from PayRepository. Each
 * successful page updates pageBean and advances it, appends coupons not already listed, then calls
 * onDataLoaded on the view; a failure calls onDataError. mDataManager must be assigned before
 * loadCoupons runs, or the lateinit access throws.
 */
package com.sylatec.lesson.pay.biz.coupon

import app.api.ErrorObserver
import app.api.SchedulerTransformer
import com.sylatec.core.base.mvp.BasePresenter
import com.sylatec.core.commonbiz.model.CouponBean
import com.sylatec.core.model.PageBean
import com.sylatec.core.model.ResultItems
import app.pay.repository.PayRepository

class OrderCouponPresenter : BasePresenter<OrderCouponView>() {

    /**
     * Accessing this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var mDataManager: PayRepository

    private val couponList: ArrayList<CouponBean> = arrayListOf()

    private val pageBean: PageBean = PageBean()

    /**
     * Returns the backing list itself, so the activity adds to and reads the same list the
     * presenter fills.
     */
    val dataList: ArrayList<CouponBean>
        get() = couponList

    fun loadCoupons() {
        this.mDataManager
                .getCouponPage(pageBean)
                .compose(SchedulerTransformer())
                .subscribe(object : ErrorObserver<ResultItems<CouponBean>>() {
                    override fun onNext(couponBeanResultItems: ResultItems<CouponBean>) {
                        super.onNext(couponBeanResultItems)
                        // Page info from the response is copied and then advanced, so the next
                        // loadCoupons call sends the state after setPage and nextPage.
                        if (couponBeanResultItems.pageBean != null) {
                            pageBean.setPage(couponBeanResultItems.pageBean!!)
                            pageBean.nextPage()
                        }
                        couponBeanResultItems.items?.forEach {
                            // contains relies on CouponBean equality, so a coupon already passed
                            // in through the intent is not added a second time.
                            if (!couponList.contains(it)) {
                                couponList.add(it)
                            }
                        }
                        // The view is null-checked, so a result that arrives with no view attached
                        // is dropped after the list is updated.
                        view?.onDataLoaded()
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        view?.onDataError()
                    }
                })
    }

    fun hasMoreData(): Boolean {
        // The answer comes from the pageBean state set by the last successful response.
        return !pageBean.isLastPage()
    }
}
