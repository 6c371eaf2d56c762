package com.sylatec.gaia.user.biz.main

import app.api.ErrorObserver
import app.api.SchedulerTransformer
import app.user.inject.PurchasedRoutes
import com.sylatec.core.base.mvp.BasePresenter
import com.sylatec.core.user.UserBean
import com.sylatec.core.user.UserManager
import com.sylatec.gaia.user.data.model.CouponCountBean
import com.sylatec.gaia.user.data.model.CustomerUnreadMessageBean
import com.sylatec.gaia.user.data.model.UnreadMessageBean
import user.repository.UserRepository

/**
 * The Mine tab: the user (refreshed from the backend), the counts and the purchased badge.
 */
class MainPresenter : BasePresenter<MainView>() {

    lateinit var dataManager: UserRepository

    lateinit var userCommunicateService: PurchasedRoutes

    fun loadData() {
        val user = UserManager.getLoginUser()
        view?.showUser(user)
        view?.showPurchasedBadge(userCommunicateService.hasPurchasedBadge())
        if (user == null) return
        dataManager.getUserInfo(user.token)
                .compose(SchedulerTransformer())
                .subscribe(object : ErrorObserver<UserBean>() {
                    override fun onNext(t: UserBean) {
                        view?.showUser(t)
                    }
                })
        dataManager.getUserCouponCount()
                .compose(SchedulerTransformer())
                .subscribe(object : ErrorObserver<CouponCountBean>() {
                    override fun onNext(t: CouponCountBean) {
                        view?.showCouponCount(t.count)
                    }
                })
        dataManager.getUnreadMessageCount()
                .compose(SchedulerTransformer())
                .subscribe(object : ErrorObserver<UnreadMessageBean>() {
                    override fun onNext(t: UnreadMessageBean) {
                        view?.showMessageCount(t.count)
                    }
                })
        dataManager.getCustomerUnreadMessageCount()
                .compose(SchedulerTransformer())
                .subscribe(object : ErrorObserver<CustomerUnreadMessageBean>() {
                    override fun onNext(t: CustomerUnreadMessageBean) {
                        view?.showCustomerMessageCount(t.count)
                    }
                })
    }
}
