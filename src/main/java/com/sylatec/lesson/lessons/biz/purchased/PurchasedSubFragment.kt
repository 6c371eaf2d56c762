/*
 * Shows one tab's lesson list with pull-to-refresh and load-more, and acts as the PurchasedView
 * its presenter reports to. The type from arguments picks the data source and goes into every
 * presenter call, so it is read before the adapters are built. The first load starts in
 * onActivityCreated, after the adapters exist. Later reloads come from swipes and from payment and
 * login events, which arrive through EventBus between onViewCreated and onDestroyView.
 */
package com.sylatec.lesson.lessons.biz.purchased

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sylatec.core.base.BaseFragment
import com.sylatec.core.commonbiz.event.LoginLogoutEvent
import com.sylatec.lesson.event.PaySuccessEvent
import kotlinx.android.synthetic.main.refresh_recycler_layout.*
import app.loadmore.LoadMoreAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.sylatec.gaia.R

class PurchasedSubFragment : BaseFragment<PurchasedPresenter>(), SwipeRefreshLayout.OnRefreshListener, PurchasedView {
    /**
     * Stays 0 without arguments, and the presenter makes no request for that value.
     */
    private var type = 0
    private var adapter: LoadMoreAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.refresh_recycler_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments != null) {
            type = arguments!!.getInt("key_type")
        }
        refresh_layout.setOnRefreshListener(this)
        recycle_view.layoutManager = LinearLayoutManager(activity)
        presenter?.let {
            // LoadMoreAdapter wraps the card adapter so it can show the loading, no-more and
            // failed states. The card adapter reads the presenter's list.
            adapter = LoadMoreAdapter(activity as Context, LessonCardAdapter(it, type))
            recycle_view.adapter = adapter
            adapter?.setOnLoadMoreListener(object : LoadMoreAdapter.OnLoadMoreListener {
                override fun onLoadMore() {
                    // Paging continues from the page state stored by the last response.
                    presenter?.loadMoreLessons(type)
                }

                override fun onRetry() {
                }

            })
        }
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Initial load. The adapter is set up by now, so the result can be shown.
        presenter?.refreshLessons(type)
    }

    override fun onRefresh() {
        refresh_layout.isRefreshing = true
        presenter?.refreshLessons(type)
    }

    /**
     * The presenter has already replaced the list. The footer state depends on whether the last
     * page was reached, and then every row is redrawn.
     */
    override fun showRefreshData() {
        refresh_layout.isRefreshing = false
        presenter?.let {
            if (it.hasMore()) {
                adapter?.showLoading()
            } else {
                adapter?.showNoMore()
            }
        }
        adapter?.notifyDataSetChanged()
    }

    override fun showRefreshError() {
        // Stops the spinner and marks the load-more state as failed. The old list stays on screen.
        refresh_layout.isRefreshing = false
        adapter?.showFailed()
    }

    /**
     * Same state choice as after a refresh, but here the new items were appended.
     */
    override fun showLoadMoreData() {
        presenter?.let {
            if (it.hasMore()) {
                adapter?.showLoading()
            } else {
                adapter?.showNoMore()
            }
        }
        adapter?.notifyDataSetChanged()
    }

    override fun showLoadMoreError() {
        adapter?.showFailed()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaySuccess(event: PaySuccessEvent) {
        presenter?.refreshLessons(type)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginLogoutEvent) {
        if (event.isLogin) {
            // 请求数据
            presenter?.refreshLessons(type)
        } else {
            // 清数据
            presenter?.clearData()
        }
    }

    companion object {
        /**
         * The type is stored in arguments, so the sub-fragment reads it back in onViewCreated.
         */
        fun newInstance(type: Int): Fragment {
            val fragment = PurchasedSubFragment()
            val bundle = Bundle()
            bundle.putInt("key_type", type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
