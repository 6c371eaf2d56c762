package com.sylatec.lesson.pay

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import app.audio.notification.PurchasedBadgeManager
import backend.BackendServer
import com.sylatec.gaia.R
import com.sylatec.gaia.wxapi.WXPayEntryActivity
import com.sylatec.lesson.event.PaySuccessEvent
import com.sylatec.lesson.lessons.login
import com.sylatec.lesson.lessons.settle
import com.sylatec.lesson.lessons.startBackend
import com.sylatec.lesson.lessons.texts
import com.sylatec.lesson.lessons.withText
import com.sylatec.lesson.pay.biz.PayActivity
import com.sylatec.lesson.pay.biz.PayResultActivity
import com.sylatec.lesson.pay.biz.coupon.OrderCouponActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PayTest {

    companion object {
        lateinit var server: BackendServer

        @BeforeClass @JvmStatic fun up() { server = startBackend() }

        @AfterClass @JvmStatic fun down() = server.stop()

        const val PHONE = "13800000000"
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /** The column page's way in: PayActivity.start for a column not bought yet. */
    private fun openPay(columnId: String): PayActivity {
        login(server, PHONE)
        val intent = Intent(app, PayActivity::class.java).putExtra("PARAM_COMMODITY_ID", columnId)
        val pay = Robolectric.buildActivity(PayActivity::class.java, intent).setup().get()
        assertTrue(settle { pay.presenter?.coupons != null })
        return pay
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** WeChat's answer, as the WeChat app hands it to the app's callback screen. */
    private fun weChatAnswers(errCode: Int) {
        val callback = Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get()
        callback.onResp(PayResp().apply { this.errCode = errCode })
        assertTrue(callback.isFinishing)
    }

    @Test
    fun payScreenShowsTheOrderWithTheLargestCouponPicked() {
        val pay = openPay("1004")
        assertEquals("辅食添加全攻略", text(pay, R.id.pay_title))
        assertEquals("¥99", text(pay, R.id.pay_price))
        assertEquals("-¥30", text(pay, R.id.pay_available_coupon))
        assertEquals("确认支付 ¥69", text(pay, R.id.pay_confirm))
        // "no coupon" first, then the four coupons usable for this order
        assertEquals(listOf("", "3001", "3002", "3003", "3005"), pay.presenter!!.coupons!!.map { it.id })
    }

    @Test
    fun pickingAnotherCouponChangesThePrice() {
        val pay = openPay("1004")
        pay.findViewById<View>(R.id.pay_available_coupon_container).performClick()
        val picker = shadowOf(pay).nextStartedActivityForResult
        val coupons = Robolectric.buildActivity(OrderCouponActivity::class.java, picker.intent).setup().get()
        val list = coupons.findViewById<RecyclerView>(R.id.recycler_view)
        // the order's coupons, then the user's others (the expired one is shown, not usable)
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
        val pay = openPay("1004")
        pay.findViewById<View>(R.id.pay_confirm).performClick()
        settle(1000)
        assertEquals("您的系统未安装微信，请安装后再支付", ShadowToast.getTextOfLatestToast())
        assertFalse(pay.isFinishing)
        assertTrue(server.orders(PHONE).none { it.get("payed").asBoolean })
        assertFalse(server.user(PHONE).getAsJsonArray("purchased").toString().contains("1004"))
    }

    @Test
    fun cancelInWeChatLeavesThePayScreen() {
        val pay = openPay("1004")
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL)
        settle(500)
        assertTrue(pay.isFinishing)
        // a coupon was picked, so the column page is told with 101
        assertEquals(101, shadowOf(pay).resultCode)
        assertTrue(server.orders(PHONE).none { it.get("payed").asBoolean })
    }

    class PaidEvents {
        val events = arrayListOf<PaySuccessEvent>()
        @Subscribe fun on(event: PaySuccessEvent) { events.add(event) }
    }

    @Test
    fun paidOrderShowsTheResultAndMarksTheColumn() {
        // behind the WeChat check: the test's own calls stand for the WeChat app
        shadowOf(app.packageManager).installPackage(android.content.pm.PackageInfo().apply {
            packageName = "com.tencent.mm"
            signatures = arrayOf(android.content.pm.Signature("00"))
        })
        val pay = openPay("1001")
        assertEquals("确认支付 ¥39", text(pay, R.id.pay_confirm))
        pay.findViewById<View>(R.id.pay_confirm).performClick()
        assertTrue(settle { server.orders(PHONE).any { it.get("sentToPay").asBoolean && it.get("commodityId").asString == "1001" } })
        val order = server.orders(PHONE).last { it.get("commodityId").asString == "1001" }
        assertEquals(3900, order.get("amount").asInt)
        assertFalse(order.get("payed").asBoolean)

        val paid = PaidEvents().also { EventBus.getDefault().register(it) }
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
        assertTrue(text(screen, R.id.pay_confirm_price).contains("¥39"))
    }
}
