/*
 * Tracks the logged-in user in memory, backed by a Room t_user table where isLogin marks the
 * current user. The accessors go through getLoginUser, which queries the database only while the
 * cache is null; saveUser fills both. onLogout flags the row logged out, clears cookies, push and
 * session state, calls onInit and posts a logout event.
 */
package com.sylatec.core.user

import android.content.Context
import cn.sylatec.library.gpush.GPushHelper
import com.sylatec.core.base.BaseApplication
import com.sylatec.core.commonbiz.event.LoginLogoutEvent
import com.sylatec.core.db.CoreDatabase
import app.cookie.WebCookies
import android.arch.persistence.room.Room
import org.greenrobot.eventbus.EventBus
import router.GaiaRouter
import sso.SessionManager

object UserManager {

    private val mUserDao by lazy {
        // Opened on first use; main-thread queries are allowed because the DAO is called
        // synchronously here.
        Room.databaseBuilder(BaseApplication.requireApplication(), CoreDatabase::class.java, "gaia-db").allowMainThreadQueries().build().getUserDao()
    }

    private var mUserBean: UserBean? = null

    /** 检测并登录，如果未登录就跳转到登录页，已登录不再处理 */
    fun checkAndLogin(context: Context?): Boolean {
        return if (isLogin()) {
            true
        } else {
            login(context)
            false
        }
    }

    fun login(context: Context?) {
        if (isLogin()) return
        if (context != null) {
            GaiaRouter.getInstance().route(context, "user/login")
                .navigation()
        }
    }

    fun saveUser(userBean: UserBean) {
        mUserBean = userBean
        mUserDao.insertUser(userBean)
    }

    fun getLoginUser(): UserBean? {
        // A null result is not cached, so later calls query again.
        if (mUserBean == null) {
            mUserBean = mUserDao.getLoginUser()
        }
        return mUserBean
    }

    fun getUserId(): String? {
        return getLoginUser()?.userId
    }

    fun getToken(): String? {
        return getLoginUser()?.token
    }

    fun isLogin(): Boolean {
        return getLoginUser() != null
    }

    fun onLogout() {
        // The row is kept but flagged, so the isLogin = 1 query in getLoginUser skips it.
        mUserBean?.apply {
            isLogin = false
            token = null
            mUserDao.updateUser(this)
        }
        mUserBean = null
        WebCookies.clearCookies()
        GPushHelper.onLogout(BaseApplication.requireApplication())
        SessionManager.getInstance(BaseApplication.requireApplication().applicationContext).logout()
        BaseApplication.requireApplication().onInit()
        EventBus.getDefault().post(LoginLogoutEvent(false))
    }
}
