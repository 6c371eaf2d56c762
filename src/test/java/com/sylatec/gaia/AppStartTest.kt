/*
 * Runs the application as a whole against a backend shared by the class. It checks what app init
 * wires up, how long the start screen waits and where it goes with and without a token, and tab,
 * badge and back handling on the main screen. It also checks that the user is reloaded when the
 * app returns to the foreground, that ActivityStack follows the activities' lifecycle, and what
 * logout cleans up. Tests with a token use one the server issues for a phone number, so validation
 * runs against real server data.
 */
package com.sylatec.gaia

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.support.design.widget.FloatingActionButton
import android.support.v7.app.AppCompatActivity
import android.widget.RadioButton
import app.audio.notification.MusicNotificationManager
import app.service.ProviderRegistry
import app.util.ActivityStack
import app.util2.BadgeCache
import backend.BackendServer
import backend.settle
import backend.startBackend
import com.sylatec.core.commonbiz.event.BadgeEvent
import com.sylatec.core.commonbiz.event.MainJumpEvent
import com.sylatec.core.commonbiz.widget.AudioFloatingWindow
import com.sylatec.gaia.user.data.remote.UserService
import com.sylatec.lesson.detail.data.model.CourseAudioParam
import com.sylatec.player.audio.PlayerAudioService
import com.sylatec.core.user.UserManager
import com.sylatec.lesson.lessons.biz.classify.ClassifyActivity
import com.sylatec.lesson.lessons.biz.home.HomeFragment
import com.sylatec.lesson.lessons.biz.purchased.PurchasedFragment
import org.greenrobot.eventbus.EventBus
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import user.repository.UserRepository
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    companion object {
        lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = startBackend()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    /**
     * Robolectric builds the application anew for each test, after startServer has run.
     */
    private val app get() = RuntimeEnvironment.getApplication() as GaiaApplication

    /**
     * Nullable, so a check can assert that nothing has started yet.
     */
    private fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun appInitJoinsTheGraphsProvidersAndSettings() {
        // The application's Retrofit base URL must be the shared server's URL.
        assertEquals(server.url(), app.coreComponent.retrofit.baseUrl().toString())
        // the lesson and user modules registered their providers
        assertNotNull(ProviderRegistry.lookup("lesson")?.findAction("purchasedSubFragment"))
        assertNotNull(ProviderRegistry.lookup("user")?.findAction("userCouponService"))
        // a lesson screen is injected through the application's merged injector
        val classify = Robolectric.buildActivity(ClassifyActivity::class.java).create().get()
        assertNotNull(classify.presenter)
        // App init must have created at least one notification channel.
        assertNotNull((app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notificationChannels.firstOrNull())

    }

    @Test
    fun startupWithoutTokenOpensMainAfterASecond() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val startup = Robolectric.buildActivity(StartupActivity::class.java).setup().get()
        // Nothing has started at 900 ms, and Main has started by 1100 ms, so the start screen's
        // delay falls between the two.
        shadowOf(Looper.getMainLooper()).idleFor(900, TimeUnit.MILLISECONDS)
        assertNull(nextStarted())
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS)
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(startup.isFinishing)
    }

    @Test
    fun startupWithTokenValidatesItAndLoadsTheUser() {
        val token = server.ssoToken("13800000000")
        // The saved user has the nickname "old", so any reload from the server shows up as a
        // change.
        UserManager.saveUser(com.sylatec.core.user.UserBean("u1", "old", null, null, null, 0, 0, false, token, true))
        // the app is already in the foreground, so its own refresh is done before the start screen
        Robolectric.buildActivity(Activity::class.java).setup()
        assertTrue(settle(3000) { UserManager.getLoginUser()!!.nickname != "old" })
        // The nickname is reset to "old", so the reload checked below must come from the start
        // screen.
        UserManager.saveUser(UserManager.getLoginUser()!!.copy(nickname = "old"))
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Robolectric.buildActivity(StartupActivity::class.java).setup()
        var next: Intent? = null
        // nextStarted() consumes the recorded intent, so it is kept in next once found within 4000
        // ms.
        settle(4000) { next = nextStarted(); next != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        assertEquals(server.user("u1")!!.get("nickname").asString, UserManager.getLoginUser()!!.nickname)
    }

    @Test
    fun mainSwitchesTabsShowsBadgesAndExitsOnSecondBack() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fm = main.supportFragmentManager
        // Pending transactions are run, so the tab fragments exist and can be found by their
        // class's simple name.
        fm.executePendingTransactions()
        val home = fm.findFragmentByTag(HomeFragment::class.java.simpleName)!!
        main.findViewById<RadioButton>(R.id.main_purchased).performClick()
        fm.executePendingTransactions()
        assertTrue(home.isHidden)
        assertFalse(fm.findFragmentByTag(PurchasedFragment::class.java.simpleName)!!.isHidden)

        // The badge for key 1 is stored in BadgeCache. Jump index 3 checks the mine tab.
        EventBus.getDefault().post(BadgeEvent(1, true))
        assertEquals(true, BadgeCache.getBadgeMap()[1])
        EventBus.getDefault().post(MainJumpEvent(3))
        assertTrue(main.findViewById<RadioButton>(R.id.main_mine).isChecked)

        // The first back press only warns; the second one finishes.
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun returningToForegroundRevalidatesAndStackFollowsActivities() {
        val token = server.ssoToken("13800000000")
        UserManager.saveUser(com.sylatec.core.user.UserBean("u1", "old", null, null, null, 0, 0, false, token, true))
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The private field is read by reflection from the ActivityStack object. The same list is
        // checked again after destroy, so the check relies on the field still holding that list.
        val stack = ActivityStack::class.java.getDeclaredField("activities").apply { isAccessible = true }
                .get(ActivityStack) as List<*>
        assertTrue(controller.get() in stack)
        assertTrue(settle(3000) { UserManager.getLoginUser()?.nickname == server.user("u1")!!.get("nickname").asString })
        // in the background (every screen stopped) the user changes on the server; back in front, it is loaded again
        controller.pause().stop()
        // With every screen stopped, the nickname changes on the server through the app's own
        // Retrofit; blockingFirst waits for the reply.
        UserRepository(app.coreComponent.retrofit.create(UserService::class.java)).updateNickname("后台改名").blockingFirst()
        // Returning to the foreground must reload the user from the server.
        controller.restart().resume()
        assertTrue(settle(3000) { UserManager.getLoginUser()!!.nickname == "后台改名" })
        // Destroying the activity must remove it from the stack.
        controller.pause().stop().destroy()
        assertFalse(controller.get() in stack)
    }

    @Test
    fun logoutCleanUpStopsAudioAndClearsBadges() {
        // audio playing: its notification and the floating button show
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The notification and floating button must both be visible before logout, so their
        // removal below means something.
        MusicNotificationManager.showNotification(app, CourseAudioParam(), true)
        AudioFloatingWindow.setShownNotify(true, true)
        val windows = Shadow.extract<ShadowWindowManagerImpl>(screen.windowManager)
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        assertTrue(notifications.allNotifications.isNotEmpty() && windows.views.any { it is FloatingActionButton })
        BadgeCache.setBadge(1, true)
        // Logout must clear all badges, stop PlayerAudioService, cancel the notification and
        // remove the floating button.
        UserManager.onLogout()
        assertTrue(BadgeCache.getBadgeMap().values.none { it })
        assertEquals(PlayerAudioService::class.java.name,
                shadowOf(app).nextStoppedService.component!!.className)
        assertTrue(notifications.allNotifications.isEmpty() && windows.views.none { it is FloatingActionButton })
    }
}
