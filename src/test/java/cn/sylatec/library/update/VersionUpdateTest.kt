/*
 * Runs an app update from start to finish. The broadcast receiver starts DownloadService, which
 * downloads the APK over HTTP, shows progress in a notification and then opens the package
 * installer on a FileProvider URI. The first link given to the receiver points at a file the
 * backend lacks. The second points at a small server that redirects to the real APK. The test
 * expects the full file anyway, so the download must reach the APK through that redirect.
 */
package cn.sylatec.library.update

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import backend.BackendServer
import backend.settle
import com.sun.net.httpserver.HttpServer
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
import java.net.InetSocketAddress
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
        // the default link answers with a redirect to the apk, after the channel link's check
        val hop = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // A 302 with length -1 sends headers only, no body; Location carries the real APK URL.
        hop.createContext("/") { it.responseHeaders.add("Location", apkUrl); it.sendResponseHeaders(302, -1); it.close() }
        hop.start()

        // Calling onReceive directly skips the broadcast system and gives the receiver the intent
        // from createIntent.
        VersionUpdateReceiver().onReceive(app, VersionUpdateReceiver.createIntent(app, false, server.url() + "download/missing",
                "http://127.0.0.1:${hop.address.port}/gaia.apk"))
        // The receiver only asks for the service. Robolectric records that intent, and the test
        // starts the service itself with it.
        val start = shadowOf(app).nextStartedService
        assertEquals(DownloadService::class.java.name, start.component!!.className)
        Robolectric.buildService(DownloadService::class.java, start).create().startCommand(0, 1)

        val installer = waitForActivity()
        assertEquals(Intent.ACTION_VIEW, installer.action)
        assertEquals("application/vnd.android.package-archive", installer.type)
        val apk = File(DownloadDirectory.get(app), "gaia.apk")
        // The file on disk must be the same size as the bytes the backend serves at the APK URL.
        // This shows the redirect was followed to the real file.
        assertEquals(URL(apkUrl).readBytes().size.toLong(), apk.length())
        // The installer gets a content URI from the FileProvider authority, not a file path.
        assertEquals("content://com.sylatec.core.component.FileProvider/download/gaia.apk", installer.data.toString())
        // single() also checks that progress updated one notification rather than posting several.
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals("100%", shadowOf(notification).contentText)
        hop.stop(0)
    }

    private fun waitForActivity(): Intent {
        val app = RuntimeEnvironment.getApplication()
        var installer: Intent? = null
        settle { installer = shadowOf(app).nextStartedActivity; installer != null }
        return installer ?: throw AssertionError("installer not started")
    }
}
