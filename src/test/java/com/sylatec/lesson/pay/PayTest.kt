package com.sylatec.lesson.pay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import app.audio.notification.PurchasedBadgeManager
import backend.BackendServer
import backend.login
import backend.settle
import backend.startBackend
import backend.texts
import backend.withText
import cn.sylatec.sso.v2.activity.SSOCompleteActivity
import com.sylatec.core.user.UserManager
import com.sylatec.gaia.R
import com.sylatec.gaia.wxapi.WXPayEntryActivity
import com.sylatec.lesson.event.PaySuccessEvent
import com.sylatec.lesson.pay.biz.PayActivity
import com.sylatec.lesson.pay.biz.PayResultActivity
import com.sylatec.lesson.pay.biz.coupon.OrderCouponActivity
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class PayTest {
    companion object {
        lateinit var server: BackendServer

        @BeforeClass @JvmStatic fun up() { server = startBackend() }

        @AfterClass @JvmStatic fun down() = server.stop()

        const val PHONE = "13800000000"
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /** The column page's way in (PayActivity.start) for a column not bought yet, signed in. */
    private fun openPay(columnId: String): ActivityController<PayActivity> {
        login(server, PHONE)
        val intent = Intent(app, PayActivity::class.java).putExtra("PARAM_COMMODITY_ID", columnId)
        val pay = Robolectric.buildActivity(PayActivity::class.java, intent).setup()
        assertTrue(settle { pay.get().presenter?.coupons != null })
        return pay
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun ordersOf(columnId: String) = server.orders(PHONE).filter { it.get("commodityId").asString == columnId }

    /** WeChat's answer, as the WeChat app hands it to the app's callback screen. */
    private fun weChatAnswers(errCode: Int) {
        val callback = Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get()
        callback.onResp(PayResp().apply { this.errCode = errCode })
        assertTrue(callback.isFinishing)
    }

    @Test
    fun payScreenShowsTheOrderWithTheLargestCouponPicked() {
        val pay = openPay("1004").get()
        assertEquals("辅食添加全攻略", text(pay, R.id.pay_title))
        assertEquals("¥99", text(pay, R.id.pay_price))
        assertEquals("-¥30", text(pay, R.id.pay_available_coupon))
        assertEquals("确认支付 ¥69", text(pay, R.id.pay_confirm))
        // "no coupon" first, then the four coupons usable for this order
        assertEquals(listOf("", "3001", "3002", "3003", "3005"), pay.presenter!!.coupons!!.map { it.id })
    }

    @Test
    fun pickingAnotherCouponChangesThePrice() {
        val pay = openPay("1004").get()
        pay.findViewById<View>(R.id.pay_available_coupon_container).performClick()
        val picker = shadowOf(pay).nextStartedActivityForResult
        val coupons = Robolectric.buildActivity(OrderCouponActivity::class.java, picker.intent).setup().get()
        val list = coupons.findViewById<RecyclerView>(R.id.recycler_view)
        // the order's coupons, then the user's others through the user module (the expired one shown, not usable)
        assertTrue(settle { texts(list).contains("过期券 5 元") })
        withText(list, "过期券 5 元")!!.let { (it.parent as View).performClick() }
        assertFalse(coupons.isFinishing)
        withText(list, "辅食专享 20 元")!!.let { (it.parent as View).performClick() }
        assertTrue(coupons.isFinishing)
        val result = shadowOf(coupons)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals("3003", result.resultIntent.getStringExtra("PARAM_SELECTED_COUPON"))

        shadowOf(pay).receiveResult(picker.intent, Activity.RESULT_OK, result.resultIntent)
        assertEquals("-¥20", text(pay, R.id.pay_available_coupon))
        assertEquals("确认支付 ¥79", text(pay, R.id.pay_confirm))
    }

    @Test
    fun withoutWeChatTheOrderStaysUnpaid() {
        val pay = openPay("1004").get()
        val before = server.orders(PHONE)
        pay.findViewById<View>(R.id.pay_confirm).performClick()
        settle(1000)
        assertEquals("您的系统未安装微信，请安装后再支付", ShadowToast.getTextOfLatestToast())
        assertFalse(pay.isFinishing)
        assertEquals(before, server.orders(PHONE))
        assertFalse(server.user(PHONE).getAsJsonArray("purchased").toString().contains("1004"))
    }

    @Test
    fun weChatCancelOrFailureLeavesThePayScreen() {
        val cancelled = openPay("1004")
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL)
        assertTrue(settle { cancelled.get().isFinishing })
        // a coupon was picked, so the column page is told with 101
        assertEquals(101, shadowOf(cancelled.get()).resultCode)
        cancelled.destroy()

        val failed = openPay("1004")
        weChatAnswers(BaseResp.ErrCode.ERR_COMM)
        assertTrue(settle { failed.get().isFinishing })
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast())
    }

    class PaidEvents {
        val events = arrayListOf<PaySuccessEvent>()
        @Subscribe fun on(event: PaySuccessEvent) { events.add(event) }
    }

    /** Stands, in this test only, for the WeChat app being installed: the SDK's API answers as it would then. */
    @Implements(className = "com.tencent.mm.opensdk.openapi.WXAPIFactory", isInAndroidSdk = false)
    class WeChatInstalled {
        companion object {
            @JvmStatic @Implementation
            fun createWXAPI(context: Context, appId: String?): IWXAPI = Proxy.newProxyInstance(IWXAPI::class.java.classLoader,
                    arrayOf(IWXAPI::class.java)) { _, m, args ->
                when (m.name) {
                    "getWXAppSupportAPI" -> Build.PAY_SUPPORTED_SDK_INT
                    "sendReq" -> args[0] is PayReq
                    "isWXAppInstalled", "registerApp" -> true
                    else -> if (m.returnType == java.lang.Boolean.TYPE) false else null
                }
            } as IWXAPI
        }
    }

    @Test
    @Config(shadows = [WeChatInstalled::class], instrumentedPackages = ["com.tencent.mm.opensdk.openapi.WXAPIFactory"])
    fun onlyAnOrderThePaymentCheckFindsPaidShowsTheResult() {
        val paid = PaidEvents().also { EventBus.getDefault().register(it) }
        // WeChat's "paid" alone is not enough: the server still has the order unpaid, so the check gives up
        val unpaid = openPay("1004")
        unpaid.get().findViewById<View>(R.id.pay_confirm).performClick()
        assertTrue(settle { unpaid.get().presenter!!.paid })
        weChatAnswers(BaseResp.ErrCode.ERR_OK)
        assertTrue(settle(20000) { unpaid.get().isFinishing })
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("获取支付结果失败"))
        assertTrue(paid.events.isEmpty())
        assertFalse(PurchasedBadgeManager.isPurchased("1004"))
        unpaid.destroy()

        val controller = openPay("1001")
        val pay = controller.get()
        assertEquals("确认支付 ¥39", text(pay, R.id.pay_confirm))
        pay.findViewById<View>(R.id.pay_confirm).performClick()
        assertTrue(settle { pay.presenter!!.paid })
        // back from WeChat with no answer: the screen asks whether to go on paying; going on pays the same order
        controller.pause().resume()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("订单尚未支付完成，是否继续支付？", dialog.findViewById<TextView>(R.id.alert_message).text.toString())
        dialog.findViewById<View>(R.id.alert_positive).performClick()
        settle(1000)
        val order = ordersOf("1001").single()
        assertEquals(3900, order.get("amount").asInt)
        assertFalse(order.get("payed").asBoolean)

        server.markOrderPaid(order.get("id").asString)
        weChatAnswers(BaseResp.ErrCode.ERR_OK)
        assertTrue(settle { pay.isFinishing })
        EventBus.getDefault().unregister(paid)
        assertEquals(1, paid.events.size)
        assertEquals(Activity.RESULT_OK, shadowOf(pay).resultCode)
        assertTrue(PurchasedBadgeManager.isPurchased("1001"))
        val result = shadowOf(app).nextStartedActivity
        assertEquals(PayResultActivity::class.java.name, result.component!!.className)
        val screen = Robolectric.buildActivity(PayResultActivity::class.java, result).setup().get()
        assertEquals("支付成功：¥39", text(screen, R.id.pay_confirm_price))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.btn_bind_phone).visibility)

        // a signed-in user without a bound phone is offered to bind one
        UserManager.getLoginUser()!!.bindCellphone = false
        val unbound = Robolectric.buildActivity(PayResultActivity::class.java, result).setup().get()
        unbound.findViewById<View>(R.id.btn_bind_phone).performClick()
        assertEquals(SSOCompleteActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(unbound.isFinishing)
    }
}
