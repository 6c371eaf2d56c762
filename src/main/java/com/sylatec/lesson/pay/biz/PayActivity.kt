/*
 * Shows an order for one commodity, lets the user pick a payment channel and a coupon, and hands
 * loading and paying to PayPresenter. onCreate registers the WeChat result receiver, then passes
 * the commodity id to the presenter and asks for coupons; the presenter answers through showOrder
 * and refreshCoupons. Confirming calls presenter.pay, and the outcome arrives through onSuccess,
 * onFail or onCancel. onSuccess leads to checkPayResult and then showPayResult. Each of these
 * callbacks clears the presenter's shared paid flag, and onResume uses that flag to offer the pay
 * dialog again. The caller gets RESULT_OK on success, or 101 on leaving unpaid with a coupon
 * selected.
 */
package com.sylatec.lesson.pay.biz

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.sylatec.core.base.MvpBaseActivity
import com.sylatec.core.commonbiz.model.CouponBean
import com.sylatec.core.http.glide.GlideApp
import com.sylatec.core.pay.PayResultCallback
import com.sylatec.core.pay.WXPayHelper
import com.sylatec.core.widget.CoreLoadingDialogFragment
import com.sylatec.lesson.event.PaySuccessEvent
import com.sylatec.lesson.pay.biz.coupon.OrderCouponActivity
import com.sylatec.lesson.pay.data.model.OrderBean
import kotlinx.android.synthetic.main.lessons_activity_pay.*
import org.greenrobot.eventbus.EventBus
import app.audio.notification.PurchasedBadgeManager
import com.sylatec.gaia.R
import app.util.AlertDialog2
import app.util.DensityUtil
import app.util.ToastUtils
import app.util.trimVersion

/**
 * 课程支付
 */
class PayActivity : MvpBaseActivity<PayPresenter>(), PayResultCallback, PayView {


    /** 接收支付结果  */
    private var payReceiver: BroadcastReceiver? = null

    /** 支付对话框  */
    private var payDialog: Dialog? = null
    /** 支付价格  */
    private var priceText = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lessons_activity_pay)
        // Registered before any payment can start so that results reach this activity's callbacks;
        // onDestroy releases it.
        payReceiver = WXPayHelper.registerPayResultReceiver(this, this)
        initViews()
        loadOrder()
    }

    override fun onDestroy() {
        // Dismissing before destruction keeps the dialog from outliving its window.
        payDialog?.dismiss()
        WXPayHelper.unregisterPayResultReceiver(this, payReceiver)
        super.onDestroy()
    }

    private fun initViews() {
        initToolbar(pay_toolbar)
        pay_confirm.setOnClickListener { presenter?.pay() }
        pay_available_coupon_container.setOnClickListener { pickCoupon() }
        pay_way_group
                .setOnCheckedChangeListener { group, checkedId ->
                    presenter?.channelId = (if (checkedId == R.id.pay_alipay)
                        "alipay_app"
                    else
                        "wx_app")
                }
    }

    /**
     * 加载订单,优惠券
     * extra : (String) intent.getStringExtra("PARAM_COMMODITY_ID")
     */
    private fun loadOrder() {
        // A missing extra gives the presenter an empty id rather than null.
        presenter?.lessonId = intent?.getStringExtra("PARAM_COMMODITY_ID") ?: ""
        presenter?.loadCoupons()
    }

    override fun showOrder(orderBean: OrderBean) {
        pay_title.text = orderBean.title
        trimVersion(orderBean.price)
        pay_description.text = orderBean.description
        pay_update_count.text = getString(R.string.lessons_update_to, orderBean.productCount)
        pay_price.text = getString(R.string.lessons_price, trimVersion(orderBean.price))
        // Shows the undiscounted price first; refreshCoupons may lower it later.
        updatePayPrice(orderBean.price)
        pay_confirm.text = getString(R.string.lessons_confirm_pay_price, priceText)
        GlideApp.with(this)
                .load(orderBean.logo)
                .placeholder(R.color.pay_logo_bg)
                .transform(RoundedCorners(DensityUtil.dpToPx(this, 8f)))
                .into(pay_logo)
    }

    override fun refreshCoupons() {
        val currentCoupon = presenter?.getCheckedCoupon()
        pay_available_coupon.setTextColor(resources.getColor(R.color.subtitle_color))
        pay_available_coupon.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_jump, 0)
        // A coupon with a null or empty id counts as no coupon, and the full order price is
        // restored.
        if (currentCoupon == null || TextUtils.isEmpty(currentCoupon.id)) {
            pay_available_coupon.text = getString(R.string.lessons_coupon_use_nothing)
            presenter?.order?.let { updatePayPrice(it.price) }
        } else {
            pay_available_coupon.text = getString(R.string.lessons_coupon_minus_price, trimVersion(currentCoupon.denomination))
            // For example, price 9900 with denomination 1000 shows 8900.
            presenter?.order?.let { updatePayPrice(it.price - currentCoupon.denomination) }
        }
    }

    private fun updatePayPrice(price: Int) {
        // Cached so that PayResultActivity later receives the amount last shown on the button.
        priceText = trimVersion(price)
        pay_confirm.text = getString(R.string.lessons_confirm_pay_price, priceText)
    }

    /**
     * 选择优惠券
     */
    private fun pickCoupon() {
        val coupons = presenter?.coupons
        // The picker opens only when coupons exist, and request code 1 matches the check in
        // onActivityResult.
        if (coupons != null && coupons.isNotEmpty()) {
            OrderCouponActivity.start(this, coupons, 1)
        }
    }

    /**
     * 调起微信支付成功
     */
    override fun onSuccess() {
        // Clearing paid keeps onResume from offering the pay dialog again while the result is
        // checked.
        presenter?.paid = false
        payDialog?.dismiss()
        presenter?.checkPayResult()
    }

    /**
     * 调起微信支付失败
     */
    override fun onFail() {
        presenter?.paid = false
        payDialog?.dismiss()
        ToastUtils.showToast("支付失败")
        setCouponResultIfValid()
        finish()
    }

    override fun onCancel() {
        presenter?.paid = false
        payDialog?.dismiss()
        setCouponResultIfValid()
        finish()
    }

    override fun showPayResult(isSuccess: Boolean) {
        // Waits one second before hiding the loading dialog, reporting the outcome and closing.
        window.decorView.postDelayed({
            hideLoading()
            if (isSuccess) {
                PurchasedBadgeManager.addPurchased(presenter?.lessonId!!)
                EventBus.getDefault().post(PaySuccessEvent())
                PayResultActivity.start(this@PayActivity, priceText)
                // The result is set before finish so that the caller receives RESULT_OK.
                setResult(RESULT_OK)
            } else {
                ToastUtils.showToast("获取支付结果失败，请在“我的——已购中查看支付结果")
            }
            finish()
        }, 1_000)
    }

    override fun onResume() {
        super.onResume()
        // paid stays true until a payment callback clears it, so returning without a result offers
        // to continue or cancel.
        if (presenter?.paid == true) {
            showPayDialog()
        }
    }

    /**
     * 显示支付-dialog
     */
    private fun showPayDialog() {
        // Built once and reused on later resumes.
        if (payDialog == null) {
            val builder = AlertDialog2.AlertDialogBuilder(this)
            payDialog = builder.setTitle(getString(R.string.lessons_order_pay))
                    .setMessage(getString(R.string.lessons_pay_to_pay_tip))
                    .setPositiveText("继续支付")
                    .setNegativeText("取消支付")
                    .setListener { dialog, isPositive ->
                        if (isPositive) {
                            // Continue retries the same payment through the presenter.
                            presenter?.pay()
                        } else {
                            dialog.dismiss()
                            setCouponResultIfValid()
                            finish()
                        }
                    }
                    .create()
        }
        // The isShowing check stops a second show when onResume runs while the dialog is already
        // up.
        if (!payDialog!!.isShowing) payDialog?.show()
    }

    override fun showLoading(msg: String) {
        CoreLoadingDialogFragment.showLoading(msg, supportFragmentManager)
    }

    override fun hideLoading() {
        CoreLoadingDialogFragment.dismissLoading(supportFragmentManager)
    }

    /**
     * 选中了优惠券时返回结果码 101
     */
    private fun setCouponResultIfValid(): Boolean {
        val checkedCoupon: CouponBean? = presenter?.getCheckedCoupon()
        // Unlike refreshCoupons, this also treats a whitespace-only id as no coupon.
        return if (checkedCoupon != null && !checkedCoupon.id.isNullOrBlank()) {
            // 101 tells the caller that the user left unpaid after selecting a coupon.
            setResult(101)
            true
        } else {
            false
        }
    }

    companion object {
        /** 跳转预购提交页面  */
        fun start(activity: Activity, commodityId: String, requestCode: Int) {
            val intent = Intent(activity, PayActivity::class.java)
            // The key must match the one read in loadOrder.
            intent.putExtra("PARAM_COMMODITY_ID", commodityId)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a coupon pick started by pickCoupon, confirmed with RESULT_OK and carrying data, is
        // handled.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            val param = data.getStringExtra("PARAM_SELECTED_COUPON")
            if (param != null) presenter?.selectCoupon(param)
        }
    }
}
