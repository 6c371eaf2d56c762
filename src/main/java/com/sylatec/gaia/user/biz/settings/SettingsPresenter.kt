/*
 * Loads user data for a SettingsView in two ways. loadUserInfo fetches SSO info with the stored
 * token and records whether a unionId is present. loadLoginUser fetches the logged-in user's data
 * by that user's token. On success, each hides loading and asks the view to redraw; on error, each
 * only hides loading.
 */
package com.sylatec.gaia.user.biz.settings

import android.text.TextUtils
import app.api.ErrorObserver
import app.api.SchedulerTransformer
import cn.sylatec.sso.v2.model.SSOUserInfoBean
import com.sylatec.core.base.mvp.BasePresenter
import com.sylatec.core.user.UserBean
import com.sylatec.core.user.UserManager
import user.repository.UserRepository

class SettingsPresenter : BasePresenter<SettingsView>() {

    /**
     * Must be set before either load method is called.
     */
    lateinit var mDataManager: UserRepository

    /**
     * Becomes true when a successful loadUserInfo returns a non-empty unionId, and false
     * otherwise.
     */
    var unionBound = false

    fun loadUserInfo() {
        view?.showLoading()
        mDataManager.getSsoUserInfo(UserManager.getToken())
                .compose(SchedulerTransformer())
                .subscribe(object : ErrorObserver<SSOUserInfoBean>() {
                    override fun onNext(bean: SSOUserInfoBean) {
                        super.onNext(bean)
                        view?.hideLoading()
                        view?.refreshUi()
                        // Set before updateBindStatus is called, so the view reads the fresh
                        // value.
                        unionBound = !TextUtils.isEmpty(bean.unionId)
                        view?.updateBindStatus()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view?.hideLoading()
                    }
                })
    }

    fun loadLoginUser() {
        // With no logged-in user, no request is made and the view is not called.
        UserManager.getLoginUser()?.run {
            mDataManager.fetchUserInfo(this.token)
                    .compose(SchedulerTransformer())
                    .subscribe(object : ErrorObserver<UserBean>() {
                        override fun onNext(bean: UserBean) {
                            super.onNext(bean)
                            view?.hideLoading()
                            view?.refreshUi()
                            view?.showUserProfile()
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            view?.hideLoading()
                        }
                    })
        }
    }
}
