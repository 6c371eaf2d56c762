package cn.sylatec.library.share

import android.app.Activity
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Looper
import backend.BackendServer
import cn.sylatec.library.share.api.DxyShareListener
import cn.sylatec.library.share.api.ShareParams
import cn.sylatec.library.share.api.wx.MomentsShare
import cn.sylatec.library.share.api.wx.WechatShare
import cn.sylatec.library.share.entity.DXYShareConfig
import cn.sylatec.library.share.entity.Error
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WechatShareTest {
    private val server = BackendServer.start()
    private val events = ArrayList<String>()
    private val listener = object : DxyShareListener {
        override fun onComplete(platform: Platform) { events.add("complete $platform") }
        override fun onCancel(platform: Platform) { events.add("cancel $platform") }
        override fun onError(platform: Platform, error: Error) { events.add("error $platform ${error.message}") }
    }

    @After
    fun stop() = server.stop()

    private fun share(activity: Activity, share: (ShareParams) -> WechatShare) {
        ShareManager.init(DXYShareConfig().wxId("wx_test"))
        ShareManager.context = activity
        val params = ShareParams(3)
        params.setUrl(server.url() + "client/column/1")
        params.setImageUrl(server.url() + "img/column1.png")
        params.setTitle("专栏")
        params.setText("简介")
        share(params).apply { setDxyShareListener(listener) }.share()
    }

    @Test
    fun aWebPageGoesToWechatAndTheAnswerReachesTheListener() {
        installWechat()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        share(activity) { WechatShare(it) }
        val request = waitForRequest(activity)

        assertEquals("com.tencent.mm", request.component!!.packageName)
        val req = SendMessageToWX.Req(request.extras)
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene)
        assertEquals("专栏", req.message.title)
        assertEquals("简介", req.message.description)
        assertEquals(server.url() + "client/column/1", (req.message.mediaObject as com.tencent.mm.opensdk.modelmsg.WXWebpageObject).webpageUrl)
        assert(req.message.thumbData.isNotEmpty())

        ShareManager.handleWXResp(SendMessageToWX.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK })
        assertEquals(listOf("complete WECHAT"), events)
    }

    @Test
    fun withoutWechatTheListenerHearsWhy() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        share(activity) { MomentsShare(it) }
        repeat(200) {
            if (events.isNotEmpty()) return@repeat
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(25)
        }

        assertEquals(listOf("error WECHATMOMENT 未安装微信"), events)
    }

    private fun waitForRequest(activity: Activity): android.content.Intent {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            (shadowOf(activity).nextStartedActivity ?: shadowOf(activity.application).nextStartedActivity)?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("no request to WeChat; listener heard $events")
    }

    /** A WeChat app on the device: the package with the signature the SDK checks. */
    private fun installWechat() {
        val field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE")
        field.isAccessible = true
        val info = PackageInfo().apply {
            packageName = "com.tencent.mm"
            signatures = arrayOf(Signature(field.get(null) as String))
        }
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().packageManager).installPackage(info)
    }
}
