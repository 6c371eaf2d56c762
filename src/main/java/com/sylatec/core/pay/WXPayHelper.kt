package com.sylatec.core.pay

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import app.util.ToastUtils
import com.sylatec.core.base.BaseApplication
import com.sylatec.core.pay.model.WXPayBean
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WXPayHelper {


    /**
     * Created once, on first use of this object, from the application context.
     */
    private val api: IWXAPI = WXAPIFactory.createWXAPI(BaseApplication.mApplication, null)


    /**
     * Registration runs before any request can be sent, since init finishes first.
     */
    init {
        api.registerApp("YOUR_WECHAT_APP_ID")
    }

    /**
     * 发起支付
     */
    fun  sendPayRequest( orderInfo: WXPayBean) {
        val req = PayReq()
        req.appId = orderInfo.appid
        req.partnerId = orderInfo.partnerid
        req.prepayId = orderInfo.prepayid
        req.packageValue = orderInfo.packageValue
        req.nonceStr = orderInfo.noncestr
        req.timeStamp = orderInfo.timestamp
        req.sign = orderInfo.sign
        api.sendReq(req)
    }



    /**
     * Shows a toast for the first failed check; installation is checked before API support.
     */
    fun isPayAvailable(): Boolean {
        if (!api.isWXAppInstalled) {
            ToastUtils.showToast("您的系统未安装微信，请安装后再支付")
            return false
        }

        if (api.wxAppSupportAPI < Build.PAY_SUPPORTED_SDK_INT) {
            ToastUtils.showToast("您的系统不支持微信支付，请检查微信以及系统版本是否过低")
            return false
        }

        return true
    }


    /**
     * 发送微信支付结果广播
     */
    fun sendPayResultBroadcast(context: Context, code: Int) {

        // Action must match the filter in registerPayResultReceiver or results never arrive.
        val intent = Intent("com.sylatec.gaia.wx_pay_result")
        intent.putExtra("PARAM_CODE", code)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    /**
     * 注册微信支付结果接收广播
     */
    fun registerPayResultReceiver(context: Context, callback: PayResultCallback): WXPayBroadcastReceiver {
        // Caller keeps the returned receiver to unregister it later.
        val receiver = WXPayBroadcastReceiver()
        receiver.setCallback(callback)
        val filter = IntentFilter("com.sylatec.gaia.wx_pay_result")
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter)
        return receiver
    }

    /**
     * 反注册微信支付结果接收广播
     */
    fun unregisterPayResultReceiver(context: Context, receiver: BroadcastReceiver?) {
        // A null receiver is a no-op.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
        }
    }

    class WXPayBroadcastReceiver : BroadcastReceiver() {

        companion object

        private var callback: PayResultCallback? = null

        @JvmName("setPayResultCallback") // the private property's setter has the JVM name setCallback
        fun setCallback(callback: PayResultCallback?) {
            this.callback = callback
        }

        override fun onReceive(context: Context?, intent: Intent?) {
            // Without a callback the result is dropped.
            if (callback == null) return

            // A null intent or missing code gives null or -1, and both are reported as failure.
            val integer: Int? = intent?.getIntExtra("PARAM_CODE", -1)
            when (integer) {
                BaseResp.ErrCode.ERR_OK -> callback!!.onSuccess()
                BaseResp.ErrCode.ERR_USER_CANCEL -> callback!!.onCancel() // 用户取消支付
                else -> callback!!.onFail()
            }

        }

    }
}
