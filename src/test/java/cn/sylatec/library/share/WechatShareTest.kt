/*
 * Drives the WeChat share in two ways: from the app's share dialog and by calling DXYWeChatShare
 * directly. It checks the request handed to WeChat and the answers passed back to the listener. A
 * local backend serves the thumbnail and the page. installWechat registers a package with the
 * signature the SDK expects, so the SDK believes WeChat is present. waitForRequest collects the
 * intent the SDK starts. Each callback is recorded with its platform and message, so tests compare
 * exact event lists.
 */
package cn.sylatec.library.share

import android.app.Activity
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Looper
import android.support.v7.app.AppCompatActivity
import android.view.View
import backend.BackendServer
import backend.settle
import cn.sylatec.library.share.api.DxyShareListener
import cn.sylatec.library.share.api.wx.DXYWeChatShare
import cn.sylatec.library.share.entity.DXYShareConfig
import cn.sylatec.library.share.entity.Error
import com.sylatec.core.commonbiz.widget.ShareDialog
import com.sylatec.gaia.R
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WechatShareTest {
    /**
     * Each test instance starts its own backend, and stop() shuts it down after the test.
     */
    private val server = BackendServer.start()
    private val events = ArrayList<String>()
    private val listener = object : DxyShareListener {
        override fun onComplete(platform: Platform) { events.add("complete $platform") }
        override fun onCancel(platform: Platform) { events.add("cancel $platform") }
        override fun onError(platform: Platform, error: Error) { events.add("error $platform ${error.message}") }
    }

    @After
    fun stop() = server.stop()

    /** The share sheet of the app, on a screen; the button is the friend or the moments one. */
    private fun shareFromDialog(button: Int): Activity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The image and page URLs both point at the local backend, so the share needs no outside
        // network.
        ShareDialog.newInstance("专栏", "简介", server.url() + "img/column1.png", server.url() + "client/column/1", listener)
                .show(activity.supportFragmentManager, "share")
        // Idling the main looper lets the dialog fragment attach and build its view. Only after
        // that does view!! hold and the button lookup work.
        shadowOf(Looper.getMainLooper()).idle()
        (activity.supportFragmentManager.findFragmentByTag("share") as ShareDialog).view!!.findViewById<View>(button).performClick()
        return activity
    }

    @Test
    fun aWebPageGoesToWechatAndTheAnswerReachesTheListener() {
        installWechat()
        val activity = shareFromDialog(R.id.share_friend)
        val request = waitForRequest(activity)

        assertEquals("com.tencent.mm", request.component!!.packageName)
        // Rebuilds the request from the intent extras, as WeChat would read them, so the scene and
        // message can be checked.
        val req = SendMessageToWX.Req(request.extras)
        // The friend button must pick the chat scene, WXSceneSession, not the moments one.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene)
        assertEquals("专栏", req.message.title)
        assertEquals("简介", req.message.description)
        assertEquals(server.url() + "client/column/1", (req.message.mediaObject as com.tencent.mm.opensdk.modelmsg.WXWebpageObject).webpageUrl)
        assert(req.message.thumbData.isNotEmpty())

        // WeChat answers through the app's callback screen
        Robolectric.buildActivity(com.sylatec.gaia.wxapi.WXEntryActivity::class.java).setup().get()
                .onResp(SendMessageToWX.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK })
        // Calling onResp on the callback screen must route the answer to ShareManager's listener
        // as exactly one complete event.
        assertEquals(listOf("complete WECHAT"), events)
    }

    @Test
    fun withoutWechatTheListenerHearsWhy() {
        // installWechat is not called, so the SDK finds no WeChat package and the share fails
        // before any request is sent.
        shareFromDialog(R.id.share_moments)
        // The error reaches the listener asynchronously, so wait until something has been heard.
        settle { events.isNotEmpty() }

        assertEquals(listOf("error WECHATMOMENT 未安装微信"), events)
    }

    @Test
    fun aFileOrLinkThatIsNoImageFailsTheShare() {
        // Makes undecodable bytes give a null bitmap, so the text file counts as no image.
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        installWechat()
        // Here the share is driven without the dialog, so the config, listener and platform are
        // all set by hand. The expected events name WECHAT, the platform set two lines below.
        ShareManager.init(DXYShareConfig().wxId("YOUR_WECHAT_APP_ID"))
        ShareManager.mListener = listener
        ShareManager.mPlatform = Platform.WECHAT
        val file = File.createTempFile("share", ".png").apply { writeText("no image") }
        val share = DXYWeChatShare(org.robolectric.RuntimeEnvironment.getApplication())
        // The local path and the file: URI read the same text bytes, so each call should end in
        // one error.
        share.startImageLocal(file.path)
        share.startImageHttp(file.toURI().toString())
        // Both expected strings are the same, so the order in which the two calls fail does not
        // matter.
        settle { events.size == 2 }

        assertEquals(listOf("error WECHAT 分享失败", "error WECHAT 分享失败"), events)
    }

    private fun waitForRequest(activity: Activity): android.content.Intent {
        var request: android.content.Intent? = null
        // The SDK may start WeChat from the activity or from the application context, so both are
        // checked on each turn.
        settle { request = shadowOf(activity).nextStartedActivity ?: shadowOf(activity.application).nextStartedActivity; request != null }
        // On timeout, the events heard so far go into the failure message, which shows why no
        // request reached WeChat.
        return request ?: throw AssertionError("no request to WeChat; listener heard $events")
    }

    /** A WeChat app on the device: the package with the signature the SDK checks. */
    private fun installWechat() {
        // Reads by reflection the signature constant that the SDK compares against, so the fake
        // package passes the SDK's check.
        val field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE")
        field.isAccessible = true
        val info = PackageInfo().apply {
            packageName = "com.tencent.mm"
            signatures = arrayOf(Signature(field.get(null) as String))
        }
        // Robolectric's package manager then reports com.tencent.mm as installed with that
        // signature.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().packageManager).installPackage(info)
    }
}
