/*
 * Checks what CoreWebActivity loads and how it answers its page. With a remote URL it loads that
 * URL and tells the page its path, origin and search string. Without one, it loads the index page
 * of an offline bundle in the app's files directory. Each test starts a plain host activity and
 * lets WebParams start the web screen from it. It then builds that screen from the recorded intent
 * and reads the WebView through Robolectric shadows. JUnit makes a new instance for every test, so
 * every test gets its own server, which is stopped afterwards.
 */
package com.sylatec.core.commonbiz.hybrid

import android.app.Activity
import android.webkit.WebSettings
import android.webkit.WebView
import backend.BackendServer
import com.sylatec.gaia.R
import jsbridge.JsBridgeInjector
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HybridWebActivityTest {
    private val server = BackendServer.start()

    @After
    fun stop() = server.stop()

    /**
     * Robolectric only records the intent that start() sends, so the web screen is built by hand
     * from that intent.
     */
    private fun open(params: CoreWebActivity.WebParams): WebView {
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        params.start(home)
        val page = Robolectric.buildActivity(CoreWebActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        return page.findViewById(R.id.web_webView)
    }

    @Test
    fun aRemotePageLoadsItsUrlAndTellsThePageItsPathAndSearch() {
        val webView = open(CoreWebActivity.WebParams("推荐有礼", server.url() + "client/recommend", "from=settings", true))
        assertEquals(server.url() + "client/recommend", shadowOf(webView).lastLoadedUrl)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.settings.mixedContentMode)

        (shadowOf(webView).getJavascriptInterface("DXYJSBridge") as JsBridgeInjector).dispatch("pageInit", null, "1")
        // The callback id "1" passed to dispatch comes back as the first argument. In the JSON,
        // slashes are escaped as \/, and the origin is the server URL without its trailing slash.
        assertEquals("window.DXYJSBridgeCallback && window.DXYJSBridgeCallback(\"1\", " +
                "{\"pathname\":\"\\/client\\/recommend\",\"origin\":\"" + server.url().dropLast(1).replace("/", "\\/") +
                "\",\"search\":\"from=settings\",\"isProd\":true})",
                shadowOf(webView).lastEvaluatedJavascript)

        // a page that a link opens is told too that the bridge is ready
        val chrome = shadowOf(webView).webChromeClient!!
        chrome.onProgressChanged(webView, 100)
        webView.loadUrl(server.url() + "client/coupon")
        // onPageStarted is called by the test itself between the load and the next full progress,
        // so the new page is seen before the ready script is looked for.
        shadowOf(webView).webViewClient.onPageStarted(webView, server.url() + "client/coupon", null)
        chrome.onProgressChanged(webView, 100)
        assertTrue(shadowOf(webView).lastLoadedUrl.contains("DXYJSBridgeReady"))
    }

    @Test
    fun otherwiseThePageOfTheOfflineBundleIsShown() {
        // The bundle page must exist at filesDir/hybrid/index.html before the screen opens.
        val page = File(RuntimeEnvironment.getApplication().filesDir, "hybrid/index.html")
        page.parentFile!!.mkdirs()
        page.writeText("<html></html>")

        val webView = open(CoreWebActivity.WebParams("报告", "/client/report"))

        // The relative path given in WebParams does not appear in the loaded URL; only the
        // bundle's index file is loaded.
        assertEquals("file://" + page.path, shadowOf(webView).lastLoadedUrl)
    }
}
