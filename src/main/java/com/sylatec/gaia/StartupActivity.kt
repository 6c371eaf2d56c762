/*
 * Works as the splash screen. If it is started only to bring an existing task forward, it finishes
 * at once. Otherwise it requests storage permission when that is missing, then refreshes the
 * signed-in user if a token exists. After loading, success, failure or no token all lead to
 * MainActivity one second later.
 */
package com.sylatec.gaia

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.api.ErrorObserver
import app.api.SchedulerTransformer
import com.sylatec.core.base.DaggerAppCompatActivity
import com.sylatec.core.user.UserBean
import com.sylatec.core.user.UserManager
import javax.inject.Inject
import user.repository.UserRepository
import app.util.PermissionUtils

class StartupActivity : DaggerAppCompatActivity() {

    @Inject
    lateinit var mUserDataManager: UserRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The app is already running and its task was only brought to the front
        if ((intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish()
            return
        }

        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

        // Request code 1 ties this request to the check in onRequestPermissionsResult. That check
        // does not read the grant results, so a denial still goes on to load.
        if (!PermissionUtils.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionUtils.requestPermissions(this, 1,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else {
            loadUserData()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) {
            loadUserData()
        }
    }

    private fun loadUserData() {
        val ssoToken = UserManager.getToken()
        // With no token there is no network call, only the delay.
        if (ssoToken.isNullOrBlank()) {
            openMainDelayed()
        } else {
            mUserDataManager.validateSsoToken(ssoToken)
                    .flatMap {
                        mUserDataManager.getUserInfo(ssoToken)
                    }
                    .compose(SchedulerTransformer())
                    .subscribe(object : ErrorObserver<UserBean>() {
                        override fun onNext(bean: UserBean) {
                            openMainDelayed()
                        }

                        override fun onError(e: Throwable) {
                            e.printStackTrace()
                            openMainDelayed()
                        }
                    })
        }
    }

    private fun openMainDelayed() {
        window.decorView.postDelayed({
            startActivity(Intent(this, MainActivity::class.java))
            // Finishing after the start removes the splash from the back stack, so pressing back
            // in MainActivity does not return here.
            finish()
        }, 1000)
    }

}
