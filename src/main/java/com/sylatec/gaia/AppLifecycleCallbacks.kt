/*
 * Tracks activities for the whole app. Each created activity is pushed on ActivityStack and, if it
 * is a LifecycleOwner, given the floating audio window; each destroyed one is removed. A count of
 * started activities detects a return to the foreground, and on that return a stored token is
 * validated before the user info is fetched. The injection in init must finish before any callback
 * uses mUserDataManager.
 */
package com.sylatec.gaia

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.api.ErrorObserver
import app.api.SchedulerTransformer
import com.sylatec.core.base.BaseApplication
import com.sylatec.core.user.UserBean
import com.sylatec.core.user.UserManager
import app.di3.AppComponent
import javax.inject.Inject
import user.repository.UserRepository
import app.util.ActivityStack
import com.sylatec.core.commonbiz.widget.AudioFloatingWindow

class AppLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    @Inject
    lateinit var mUserDataManager: UserRepository

    /**
     * Started minus stopped activities; zero means no activity of the app is visible.
     */
    private var startedCount = 0

    init {
        AppComponent.builder().coreComponent(BaseApplication.instance.coreComponent).build().injectLifecycleCallbacks(this)
    }

    override fun onActivityPaused(activity: Activity?) {
    }

    override fun onActivityResumed(activity: Activity?) {
    }

    // Refreshes the user info whenever the app comes back to the foreground
    override fun onActivityStarted(activity: Activity?) {
        // Going from A to B starts B before A stops, so the count goes 1, 2, 1 and nothing
        // refreshes; after the app is backgrounded it is 0, and the next start refreshes.
        if (startedCount == 0) {
            val ssoToken = UserManager.getToken()
            if (!ssoToken.isNullOrBlank()) {
                mUserDataManager.validateSsoToken(ssoToken)
                        .flatMap {
                            mUserDataManager.getUserInfo(ssoToken)
                        }
                        .compose(SchedulerTransformer())
                        .subscribe(TokenSyncSubscriber())
            }
        }

        startedCount++
    }

    override fun onActivityDestroyed(activity: Activity?) {
        activity?.let {
            ActivityStack.remove(activity)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
    }

    override fun onActivityStopped(activity: Activity?) {
        startedCount--
    }

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        activity?.let {
            ActivityStack.push(activity)
            // the floating audio button follows every screen that has a lifecycle
            (activity as? android.arch.lifecycle.LifecycleOwner)?.let { AudioFloatingWindow().register(it) }
        }
    }

    /**
     * Its onError does nothing, so a failed refresh is neither shown nor retried.
     */
    class TokenSyncSubscriber : ErrorObserver<UserBean>() {
        override fun onError(e: Throwable) {
        }
    }

}
