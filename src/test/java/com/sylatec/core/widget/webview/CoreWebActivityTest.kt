/*
 * Checks CoreWebActivity with a remote page from the test server. It covers the settings it
 * applies, the bridge-ready script injected at full progress, the pageInit and jumpToNative bridge
 * calls, back navigation through history, and link handling by URL. It also checks the loading
 * dialog when it is shown again right after being dismissed. The gaia.api.baseUrl property points
 * the app at the server; it is set when the test is created and cleared after each test.
 */
package com.sylatec.core.widget.webview

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.WebSettings
import android.webkit.WebView
import backend.BackendServer
import com.sylatec.core.widget.CoreLoadingDialogFragment
import com.sylatec.gaia.R
import jsbridge.JsBridgeInjector
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CoreWebActivityTest {
    private val server = BackendServer.start().also { System.setProperty("gaia.api.baseUrl", it.url()) }
    private val pageUrl = server.url() + "client/column/1"

    @After
    fun stop() {
        System.clearProperty("gaia.api.baseUrl")
        server.stop()
    }

    /**
     * Starts the screen through IntentStarter from a plain host activity, then builds it from the
     * recorded intent.
     */
    private fun open(): CoreWebActivity {
        val home = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        CoreWebActivity.IntentStarter("专栏", pageUrl).start(home)
        return Robolectric.buildActivity(CoreWebActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
    }

    @Test
    fun loadsThePageAndAnswersTheBridge() {
        val activity = open()
        val webView = activity.findViewById<WebView>(R.id.web_webView)
        assertEquals(pageUrl, shadowOf(webView).lastLoadedUrl)
        assertEquals("专栏", activity.supportActionBar!!.title)
        assertTrue(webView.settings.userAgentString.contains("dxyapp_name/dxyapp_gaia"))
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.settings.mixedContentMode)

        // At 100% progress the ready script is injected with loadUrl, so it shows up as the last
        // loaded URL.
        shadowOf(webView).webChromeClient!!.onProgressChanged(webView, 100)
        assertTrue(shadowOf(webView).lastLoadedUrl.contains("DXYJSBridgeReady"))

        val bridge = shadowOf(webView).getJavascriptInterface("DXYJSBridge") as JsBridgeInjector
        bridge.dispatch("pageInit", "{}", "7")
        // With "{}" as params and a page URL without a query, the reply carries only pathname and
        // isProd, under callback id "7".
        assertEquals("window.DXYJSBridgeCallback && window.DXYJSBridgeCallback(\"7\", {\"pathname\":\"\\/client\\/column\\/1\",\"isProd\":true})",
                shadowOf(webView).lastEvaluatedJavascript)

        // the page opens a column's native screen
        bridge.dispatch("jumpToNative", "{\"type\":\"detailForColumn\",\"pathname\":\"/client/column/1001\"}", "8")
        // The column id is the last path segment, 1001. The start is recorded on the application.
        val column = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("com.sylatec.lesson.detail.biz.column.ColumnActivity", column.component!!.className)
        assertEquals("1001", column.getStringExtra("key_column_id"))
    }

    @Test
    fun backGoesThroughHistoryAndTellsThePageAgainThatTheBridgeIsReady() {
        val activity = open()
        val webView = activity.findViewById<WebView>(R.id.web_webView)
        val chrome = shadowOf(webView).webChromeClient!!
        chrome.onProgressChanged(webView, 100)
        // Because history is available, back calls goBack once and the screen stays open. The load
        // and full progress that follow must inject the ready script again.
        shadowOf(webView).setCanGoBack(true)

        activity.onBackPressed()
        webView.loadUrl("about:blank")
        chrome.onProgressChanged(webView, 100)

        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertFalse(activity.isFinishing)
        assertTrue(shadowOf(webView).lastLoadedUrl.contains("DXYJSBridgeReady"))
    }

    @Test
    fun ownHostLinksStayInThePageAndAppLinksOpenTheApp() {
        val activity = open()
        val webView = activity.findViewById<WebView>(R.id.web_webView)
        val client = shadowOf(webView).webViewClient
        val chrome = shadowOf(webView).webChromeClient!!
        chrome.onProgressChanged(webView, 100)

        // A link on the page's own host is handled (true) and loaded in this WebView.
        assertTrue(client.shouldOverrideUrlLoading(webView, server.url() + "client/coupon"))
        assertEquals(server.url() + "client/coupon", shadowOf(webView).lastLoadedUrl)
        // the linked page is told too that the bridge is ready
        client.onPageStarted(webView, server.url() + "client/coupon", null)
        chrome.onProgressChanged(webView, 100)
        assertTrue(shadowOf(webView).lastLoadedUrl.contains("DXYJSBridgeReady"))

        // An app-scheme link is handled by sending an ACTION_VIEW intent with that URI. The
        // manifest resolves it to DeepLinkActivity.
        assertTrue(client.shouldOverrideUrlLoading(webView, "dxy-gaia://column/3"))
        val deepLink = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, deepLink.action)
        assertEquals(Uri.parse("dxy-gaia://column/3"), deepLink.data)
        assertEquals("com.sylatec.gaia.DeepLinkActivity",
                activity.packageManager.resolveActivity(deepLink, 0)!!.activityInfo.name)

        // A link to any other host returns false, so the WebView loads it as usual.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://elsewhere.example/page"))
    }

    @Test
    fun aLoadingShownRightAfterItsDismissStaysShown() {
        val fragments = open().supportFragmentManager
        // Idling after the first show lets the dialog be added before the dismiss.
        CoreLoadingDialogFragment.showLoading("上传中... 0%", fragments)
        shadowOf(Looper.getMainLooper()).idle()

        CoreLoadingDialogFragment.dismissLoading(fragments)
        // Dismiss and show happen without idling between them. After the looper runs, the dialog
        // must still be attached under its tag.
        CoreLoadingDialogFragment.showLoading("上传中... 0%", fragments)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(fragments.findFragmentByTag("CoreLoadingDialogFragment")?.isAdded == true)
    }
}
