/*
 * Screen for choosing a coupon for an order. It is opened with start(), which passes a list that
 * is added to the presenter's list before the adapter is built. A CouponAdapter over that same
 * list is wrapped in a LoadMoreAdapter, and the presenter then fetches pages; load-more events
 * call loadCoupons again. A tap checks the coupon, returns its id as PARAM_SELECTED_COUPON, and
 * finishes.
 */
package com.sylatec.lesson.pay.biz.coupon

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.sylatec.core.base.MvpBaseActivity
import com.sylatec.core.commonbiz.model.CouponBean
import app.loadmore.LoadMoreAdapter
import com.sylatec.gaia.R.id as IdRes
import com.sylatec.gaia.R.layout as LayoutRes

class OrderCouponActivity : MvpBaseActivity<OrderCouponPresenter>(), OrderCouponView, CouponSelectListener {

    private var wrapperAdapter: LoadMoreAdapter? = null

    /**
     * setupViews must run after setContentView, and loadData after setupViews, because loadData
     * attaches the adapter to the RecyclerView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.lessons_activity_order_coupon)
        setupViews()
        loadData()
    }

    private fun setupViews() {
        setSupportActionBar(findViewById(IdRes.coupon_toolbar))
        findViewById<RecyclerView>(IdRes.recycler_view).layoutManager = LinearLayoutManager(this)
    }

    private fun loadData() {
        intent?.let {
            // The key must match the one written by start().
            val serializableExtra = it.getSerializableExtra("PARAM_COUPON_LIST")
            if (serializableExtra != null) {
                (presenter?.dataList)?.addAll(serializableExtra as MutableList<CouponBean>)
            }
        }
        presenter?.let { presenter ->
            val couponAdapter = CouponAdapter(presenter.dataList)
            couponAdapter.listener = this
            wrapperAdapter = LoadMoreAdapter(this, couponAdapter)
            findViewById<RecyclerView>(IdRes.recycler_view).adapter = wrapperAdapter
            wrapperAdapter?.setOnLoadMoreListener(RefreshListener(presenter))
        }
        wrapperAdapter?.notifyDataSetChanged()
        // Starts the first network page; the coupons it returns are appended to the same list, and
        // ones already present are skipped.
        presenter?.loadCoupons()
    }

    override fun onDataLoaded() {
        presenter?.let {
            // The footer shows loading while more pages remain, and "no more" otherwise.
            if (it.hasMoreData()) {
                wrapperAdapter?.showLoading()
            } else {
                wrapperAdapter?.showNoMore()
            }
        }
        wrapperAdapter?.notifyDataSetChanged()
    }

    override fun onDataError() {
        // Only the footer state changes; coupons already loaded stay in the list.
        wrapperAdapter?.showFailed()
    }

    override fun onCouponSelected(coupon: CouponBean, position: Int) {
        presenter?.let {
            // Every check is cleared first, so only the tapped coupon ends up checked.
            it.dataList.forEach { it.isChecked = false }
        }
        coupon.isChecked = true
        wrapperAdapter?.notifyDataSetChanged()
        setResult(RESULT_OK, Intent().apply {
            // For the "no coupon" row, this is that item's empty id.
            putExtra("PARAM_SELECTED_COUPON", coupon.id)
        })
        finish()
    }

    internal class RefreshListener(private val presenter: OrderCouponPresenter) : LoadMoreAdapter.OnLoadMoreListener {

        /**
         * Retry does nothing here.
         */
        override fun onRetry() {}

        override fun onLoadMore() {
            presenter.loadCoupons()
        }
    }

    companion object {

        /**
         * The caller receives the selected id in onActivityResult under requestCode.
         */
        fun start(activity: Activity, couponList: ArrayList<CouponBean>, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, OrderCouponActivity::class.java).apply {
                putExtra("PARAM_COUPON_LIST", couponList)
            }, requestCode)
        }
    }
}
