package cn.sylatec.library.update

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import backend.BackendServer
import backend.settle
import download.DownloadDirectory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class VersionUpdateTest {
    private val server = BackendServer.start()

    @After
    fun stop() = server.stop()

    @Test
    fun downloadsTheServedApkWithProgressAndOpensTheInstaller() {
        val app = RuntimeEnvironment.getApplication()
        val apkUrl = server.url() + "download/gaia.apk"

        VersionUpdateReceiver().onReceive(app, VersionUpdateReceiver.createIntent(app, false, server.url() + "download/missing", apkUrl))
        val start = shadowOf(app).nextStartedService
        assertEquals(DownloadService::class.java.name, start.component!!.className)
        Robolectric.buildService(DownloadService::class.java, start).create().startCommand(0, 1)

        val installer = waitForActivity()
        assertEquals(Intent.ACTION_VIEW, installer.action)
        assertEquals("application/vnd.android.package-archive", installer.type)
        val apk = File(DownloadDirectory.get(app), "gaia.apk")
        assertEquals(URL(apkUrl).readBytes().size.toLong(), apk.length())
        assertEquals("content://com.sylatec.core.component.FileProvider/download/gaia.apk", installer.data.toString())
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals("100%", shadowOf(notification).contentText)
    }

    private fun waitForActivity(): Intent {
        val app = RuntimeEnvironment.getApplication()
        var installer: Intent? = null
        settle { installer = shadowOf(app).nextStartedActivity; installer != null }
        return installer ?: throw AssertionError("installer not started")
    }
}
