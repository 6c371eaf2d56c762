package com.sylatec.gaia.user.biz.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.api.ErrorObserver
import app.api.SchedulerTransformer
import app.sso.util.SsoHelper
import app.user.di.UserComponent
import cn.sylatec.sso.v2.activity.SSOLoginActivity
import com.module.common.annoation.Router
import com.sylatec.core.base.BaseActivity
import com.sylatec.core.base.BaseApplication
import com.sylatec.core.commonbiz.event.LoginLogoutEvent
import com.sylatec.core.user.UserBean
import org.greenrobot.eventbus.EventBus
import user.repository.UserRepository

/**
 * The route user/login: opens the sign-in screen; after a sign-in it loads the user with the SSO
 * token (which saves it in UserManager), tells the app and closes. A cancelled sign-in just closes.
 */
@Router(path = "user/login")
class ShadowLoginActivity : BaseActivity() {

    lateinit var mDataManager: UserRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UserComponent.builder().coreComponent(BaseApplication.instance.coreComponent).build().inject(this)
        if (savedInstanceState == null) {
            startActivityForResult(Intent(this, SSOLoginActivity::class.java), REQUEST_LOGIN)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_LOGIN) return
        if (resultCode != Activity.RESULT_OK) {
            finish()
            return
        }
        mDataManager.fetchUserInfo(SsoHelper.getToken(this))
                .compose(SchedulerTransformer())
                .subscribe(object : ErrorObserver<UserBean>() {
                    override fun onNext(t: UserBean) {
                        super.onNext(t)
                        EventBus.getDefault().post(LoginLogoutEvent(true))
                        finish()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        finish()
                    }
                })
    }

    companion object {
        private const val REQUEST_LOGIN = 1
    }
}
