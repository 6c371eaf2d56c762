/*
 * Checks that tapping a push notification reaches the column in its link, but only once a user is
 * logged in. tapNotification follows the chain by hand: broadcast, then MainActivity, then
 * DeepLinkActivity, then whatever that activity starts.
 */
package com.sylatec.gaia

import android.content.Intent
import android.os.Looper
import backend.BackendServer
import backend.login
import backend.startBackend
import cn.sylatec.library.gpush.GPush
import com.sylatec.core.user.UserManager
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PushTest {

    companion object {
        lateinit var server: BackendServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = startBackend()
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /** The push service's broadcast of a tapped notification, then the screens it starts in turn; the last one's intent. */
    private fun tapNotification(): Intent {
        // Setting the package limits the broadcast to this app's receivers, and the link rides in
        // GPush.EXTRA_URL.
        app.sendBroadcast(Intent(GPush.ACTION_NOTIFICATION_OPENED).setPackage(app.packageName).putExtra(GPush.EXTRA_URL, "dxy-gaia://lesson/column/1001"))
        shadowOf(Looper.getMainLooper()).idle()
        val main = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        Robolectric.buildActivity(MainActivity::class.java, main).setup()
        // Main forwards the link to DeepLinkActivity only after its looper has advanced, so 800 ms
        // are run here.
        shadowOf(Looper.getMainLooper()).idleFor(800, TimeUnit.MILLISECONDS)
        Robolectric.buildActivity(DeepLinkActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun tappedNotificationOpensItsColumnBehindLogin() {
        // Logged out, the chain ends at the login screen.
        assertEquals("com.sylatec.gaia.user.biz.login.ShadowLoginActivity", tapNotification().component!!.className)
        login(server)
        // After login, the same tap opens ColumnActivity with id 1001 from the link.
        tapNotification().let {
            assertEquals("com.sylatec.lesson.detail.biz.column.ColumnActivity", it.component!!.className)
            assertEquals("1001", it.getStringExtra("key_column_id"))
        }
        UserManager.onLogout()
    }
}
