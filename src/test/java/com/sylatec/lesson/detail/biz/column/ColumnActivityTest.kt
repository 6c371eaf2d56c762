/*
 * Robolectric tests that drive the column screen against an in-process backend and check what the
 * page and the app do in response. One backend instance is started before the class and stopped
 * after it, so every test talks to the same server. openColumn signs in, buys column 1002, binds
 * the download service in process and starts ColumnActivity from the intent that
 * ColumnActivity.start records on a bare host activity. The call extension invokes the page's
 * JavaScript interface directly and reads back the last script the WebView evaluated, settling
 * until a predicate accepts it. The assertions then look at started activities, their extras,
 * download records, lesson database rows and the exact scripts handed to the page.
 */
package com.sylatec.lesson.detail.biz.column

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.view.View
import android.webkit.WebView
import backend.BackendServer
import backend.bindInProcess
import backend.ScriptedWebView
import backend.ScriptedWebView.Companion.text
import backend.buy
import backend.login
import backend.settle
import backend.startBackend
import com.sylatec.gaia.R
import com.sylatec.lesson.detail.biz.clazz.ClassActivity
import com.sylatec.lesson.detail.data.model.CourseAudioParam
import com.sylatec.lesson.pay.biz.PayActivity
import com.sylatec.lesson.persistence.DatabaseHolder
import com.sylatec.player.download.DownloadService
import com.sylatec.player.download.cache.DownloadRecordStore
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import jsbridge.JsBridgeInjector
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The column page: bridge, column info, pay results, share, offline download. */
@RunWith(RobolectricTestRunner::class)
class ColumnActivityTest {
    companion object {
        /**
         * lateinit, so it is assigned by start before any test runs; reading it earlier throws.
         */
        lateinit var server: BackendServer
        @BeforeClass @JvmStatic fun start() { server = startBackend() }
        @AfterClass @JvmStatic fun stop() = server.stop()

        /** Opens a column page for the signed-in user; the download service binds in process. */
        fun openColumn(server: BackendServer, columnId: String): ColumnActivity {
            login(server)
            buy(server, "1002") // the tester has bought 1002 (not 1001)
            bindInProcess(DownloadService::class.java)
            // The bare Activity only acts as the caller, so the intent ColumnActivity.start builds
            // can be taken from its shadow instead of being built by hand.
            val home = Robolectric.buildActivity(Activity::class.java).setup().get()
            ColumnActivity.start(home, columnId)
            // nextStartedActivity consumes that recorded intent; setup runs create, start and
            // resume so the page begins loading at once.
            return Robolectric.buildActivity(ColumnActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        }

        /** Runs a call of the page and returns the script the page gets back. */
        fun ColumnActivity.call(action: String, params: String?, until: (String) -> Boolean = { true }): String {
            val page = findViewById<WebView>(R.id.column_content)
            (shadowOf(page).getJavascriptInterface("DXYJSBridge") as JsBridgeInjector).dispatch(action, params, "7")
            // A lambda, so every read sees the newest evaluated script; null is turned into an
            // empty string so the predicate always gets a String.
            val js = { shadowOf(page).lastEvaluatedJavascript ?: "" }
            // settle is entered only when the first read is rejected; with the default predicate
            // the call returns at once with whatever was evaluated last, which may be an earlier
            // call's script.
            if (!until(js())) settle { until(js()) }
            return js()
        }
    }

    /**
     * ScriptedWebView lets the test read the page's text and tap its labels as if the bundled
     * script ran.
     */
    @Test
    @Config(shadows = [ScriptedWebView::class])
    fun thePageShowsTheColumnAndItsClassesAndOpensAClassPaymentAndADownload() {
        val column = openColumn(server, "1003")
        val view = column.findViewById<WebView>(R.id.column_content)
        val page = ScriptedWebView.of(view)
        // The text itself is the failure message, so a missing title shows what the page held;
        // settle waits until the column title and both class titles are rendered.
        assertTrue(text(view), settle { "新手爸妈第一课" in text(view) && "抱娃的正确姿势" in text(view) && "拍嗝" in text(view) })
        // The page comes from the app's bundled assets, not from the backend's URL.
        assertEquals("/android_asset/dxy_hybrid/index.html", page.page.url.path)

        page.tap("拍嗝")
        val clazz = shadowOf(column).nextStartedActivity
        assertEquals(ClassActivity::class.java.name, clazz.component!!.className)
        val param = clazz.getSerializableExtra("key_param") as CourseAudioParam
        assertEquals("1003/2202", param.columnId + "/" + param.courseId)
        // After the class is opened, the page shows its last-learned label beside that class.
        assertTrue(text(view), "拍嗝 上次学到" in text(view))

        page.tap("购买专栏")
        val pay = shadowOf(column).nextStartedActivityForResult
        // Comparing pairs checks the started class and request code 1 in one assertion.
        assertEquals(PayActivity::class.java.name to 1, pay.intent.component!!.className to pay.requestCode)

        // a class's download: the page hears its progress through jsHooks
        page.tap("下载")
        assertTrue(text(view), settle { "抱娃的正确姿势 已下载" in text(view) })
        // The record of class 2201 reaches status 242, the status these tests assert for a
        // finished file.
        assertEquals(242, DownloadRecordStore.getInstance(column).findById(2201)!!.status)

        // column info gives the title once the page scrolls under the opaque toolbar
        settle { column.presenter?.columnInfo != null }
        // The scroll happens only once columnInfo is loaded, so the title is available when the
        // toolbar turns opaque.
        view.scrollTo(0, 600)
        assertEquals("新手爸妈第一课", column.supportActionBar!!.title)
    }

    /**
     * Reflection reads the signature constant inside the WeChat SDK, so the installed fake package
     * carries the value the SDK compares against.
     */
    @Test
    fun shareSendsTheColumnToAWechatFriend() {
        // a WeChat app on the device
        val signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE")
                .apply { isAccessible = true }.get(null) as String
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(
                PackageInfo().apply { packageName = "com.tencent.mm"; signatures = arrayOf(Signature(signature)) })
        val column = openColumn(server, "1001")
        // Sharing needs the column info, so the test waits for it before opening the menu.
        settle { column.presenter?.columnInfo != null }
        shadowOf(column).clickMenuItem(R.id.share)
        // Gives the share dialog fragment time to be added before it is looked up by tag.
        settle(300)
        (column.supportFragmentManager.findFragmentByTag("ShareDialog") as ShareDialog).view!!.findViewById<View>(R.id.share_friend).performClick()
        var sent: Intent? = null
        // The share may start from the activity or from the application context, so both shadows
        // are polled; also stores the intent in sent.
        settle { (shadowOf(column).nextStartedActivity ?: shadowOf(column.application).nextStartedActivity).also { sent = it } != null }
        val req = SendMessageToWX.Req(sent!!.extras)
        assertEquals("儿童营养入门", req.message.title)
        // The shared link is the backend's base URL plus client/column/1001.
        assertEquals(server.url() + "client/column/1001", (req.message.mediaObject as WXWebpageObject).webpageUrl)
    }

    @Test
    fun payResultsPostsAndAFailedCall() {
        val column = openColumn(server, "1001")
        val page = column.findViewById<WebView>(R.id.column_content)
        // a POST goes with the page's params as its JSON body
        val posted = column.call("getServerData", "{url: 'japi/platform/200020017', method: 'post', " +
                "params: '{\"columnId\":\"1001\",\"knowledgeId\":\"2001\",\"pointer\":40,\"type\":\"103\"}'}") { "code" in it }
        assertTrue(posted, posted.contains("\"success\":true"))
        // The backend recorded pointer 40 for knowledge 2001, proving the params string went out
        // as the POST body.
        assertEquals(40, server.learnProgress("13800000000", "2001"))

        // a failed call answers the page with its status and no data
        server.failNext("japi/platform/200920031", 1)
        // Waiting for a script that differs from posted keeps the earlier answer from passing as
        // this one.
        val failed = column.call("getServerData", "{url: 'japi/platform/200920031?id=1001', method: 'GET'}") { it != posted }
        assertTrue(failed, failed.endsWith("{\"code\":500,\"data\":null})"))

        // payment cancelled shows the dialog; paid reloads the page
        val pay = shadowOf(column)
        column.call("jumpToNative", "{type: 'paymentForColumn'}")
        // Result code 101 is the one that leads to the dialog here.
        pay.receiveResult(pay.nextStartedActivityForResult.intent, 101, null)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().dismiss()
        column.call("jumpToNative", "{type: 'paymentForColumn'}")
        // The reload count is read before the result arrives, so exactly one reload is attributed
        // to RESULT_OK.
        val loads = shadowOf(page).reloadInvocations
        pay.receiveResult(pay.nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        assertEquals(loads + 1, shadowOf(page).reloadInvocations)
    }

    @Test
    fun offlineDownloadOfOneClassThenAllWritesRowsAndRecordsAndTellsThePage() {
        val column = openColumn(server, "1002")
        // A download is only issued once the presenter has its column info and the page reports
        // status 1.
        settle { column.presenter?.columnInfo != null && "\"status\":1" in column.call("fetchDownloadStatus", null) }

        val one = column.call("downloadMedia", "{columnId: '1002', courseId: '2101'}") { "success" in it }
        assertEquals("window.jsHooks.syncDownloadProgress({\"status\":1,\"medias\":[{\"courseId\":\"2101\",\"status\":\"success\"}]})", one)
        assertEquals(242, DownloadRecordStore.getInstance(column).findById(2101)!!.status)
        val course = DatabaseHolder.getDatabase().getLessonDao().findAll().single()
        // The stored course has progress.bytesDownloaded 1002 and a single item, class 2101.
        assertEquals(1002L to listOf(2101L), course.progress!!.bytesDownloaded to course.items.map { it.classId })
        // substring(36) drops the 36-character window.jsHooks.syncDownloadProgress( prefix, so the
        // status answer must end with the same payload.
        assertTrue(column.call("fetchDownloadStatus", null).endsWith(one.substring(36)))

        // all: the class already stored is not fetched again, the rest are marked waiting
        val all = column.call("downloadMedia", "{columnId: '1002'}") { "waitting" in it }
        assertEquals("window.jsHooks.syncDownloadProgress({\"status\":1,\"medias\":[{\"courseId\":\"2102\",\"status\":\"waitting\"}," +
                "{\"courseId\":\"2103\",\"status\":\"waitting\"},{\"courseId\":\"2104\",\"status\":\"waitting\"}]})", all)
        // The larger limit of 10000 leaves time for three more files before the page reports
        // status 3.
        assertTrue(settle(10000) { "\"status\":3" in column.call("fetchDownloadStatus", null) })
        // Sorted because the order in which classes finish and are stored is not fixed.
        assertEquals(listOf(2101L, 2102L, 2103L, 2104L), DatabaseHolder.getDatabase().getLessonDao().findAll().single().items.map { it.classId }.sorted())
    }
}
