/*
 * Checks UserManager's login state end to end. saveUser stores the user in the Room database, and
 * the token and id getters read it back. onLogout keeps the account row but clears its token and
 * login flag, removes the web cookies and the SSO session token, and posts a single
 * LoginLogoutEvent. Once logged out, checkAndLogin returns false and opens the login screen.
 */
package com.sylatec.core.user

import android.app.Activity
import android.arch.persistence.room.Room
import app.cookie.WebCookies
import cn.sylatec.sso.v2.model.SSOUserBean
import com.sylatec.core.base.BaseApplication
import com.sylatec.core.commonbiz.event.LoginLogoutEvent
import com.sylatec.core.db.CoreDatabase
import com.sylatec.gaia.user.biz.login.ShadowLoginActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sso.SessionManager

@RunWith(RobolectricTestRunner::class)
class UserManagerTest {
    private val events = ArrayList<LoginLogoutEvent>()

    @Subscribe
    fun onLoginLogout(event: LoginLogoutEvent) {
        events.add(event)
    }

    /** What the app finds after a restart: a new database instance on the same file. */
    private fun storedUsers(): Pair<UserBean?, List<UserBean>> {
        // A separate Room instance on the "gaia-db" file reads what was actually written. Room
        // rejects queries on the main thread unless they are allowed, and the instance is closed
        // in finally.
        val db = Room.databaseBuilder(BaseApplication.instance, CoreDatabase::class.java, "gaia-db").allowMainThreadQueries().build()
        try {
            return db.getUserDao().getLoginUser() to db.getUserDao().getAllUsers()
        } finally {
            db.close()
        }
    }

    @Test
    fun savedUserIsReadBackAndLogoutClearsTheSession() {
        // Constructor arguments are positional; the token is "sso-token" and the last flag is the
        // login flag that copy(isLogin = false) changes below.
        val user = UserBean("u1", "测试用户", "https://img/a.png", "13800000000", "1", 1500000000000, 1, true, "sso-token", true)
        UserManager.saveUser(user)
        assertEquals(user, storedUsers().first)
        assertEquals("sso-token", UserManager.getToken())
        assertEquals("u1", UserManager.getUserId())

        WebCookies.setCookie("https://service.example", "gaia_token=sso-token")
        val session = SessionManager.getInstance(BaseApplication.instance)
        session.saveUser(SSOUserBean().apply { token = "sso-token"; uid = "u1" })
        // Registering only around onLogout means only its event is counted. Unregistering in
        // finally keeps a failed call from leaving this instance on the default bus.
        EventBus.getDefault().register(this)
        try {
            UserManager.onLogout()
        } finally {
            EventBus.getDefault().unregister(this)
        }

        assertFalse(UserManager.isLogin())
        val (loginUser, all) = storedUsers()
        assertNull(loginUser)
        // The account row stays, with the same data but no token and not logged in.
        assertEquals(listOf(user.copy(token = null, isLogin = false)), all)
        assertEquals(emptyList<String>(), WebCookies.getCookies("https://service.example"))
        assertNull(session.token)
        assertEquals(1, events.size)
        assertFalse(events[0].isLogin)

        // logged out: an action that needs the user opens the login screen instead
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Returns false rather than running the action, and starts the login screen from the given
        // activity.
        assertFalse(UserManager.checkAndLogin(activity))
        assertEquals(ShadowLoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
