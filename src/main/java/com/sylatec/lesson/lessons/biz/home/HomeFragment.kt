/*
 * Hosts the home list: it builds the adapter from its presenter and shows the swipe-refresh
 * spinner while a load runs. The spinner is hidden again when the presenter reports success or
 * failure. Loads start when the activity is created, on pull-to-refresh, and on login/logout or
 * payment-success events received through EventBus on the main thread. The HomeView navigation
 * callbacks open the classify screen, a column after a login check, or a lesson as a web page.
 * EventBus registration in onViewCreated is paired with unregistration in onDestroyView.
 */
package com.sylatec.lesson.lessons.biz.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sylatec.core.base.BaseFragment
import com.sylatec.core.commonbiz.event.LoginLogoutEvent
import com.sylatec.core.user.UserManager
import com.sylatec.core.widget.webview.CoreWebActivity
import com.sylatec.lesson.detail.biz.column.ColumnActivity
import com.sylatec.lesson.event.PaySuccessEvent
import com.sylatec.lesson.lessons.biz.classify.ClassifyActivity
import com.sylatec.lesson.lessons.data.model.LessonInfo
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.sylatec.gaia.R

class HomeFragment : BaseFragment<HomePresenter>(), SwipeRefreshLayout.OnRefreshListener, HomeView {

    private var adapter: HomeAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.lessons_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<SwipeRefreshLayout>(R.id.home_refresh_layout).setOnRefreshListener(this)
        view.findViewById<SwipeRefreshLayout>(R.id.home_refresh_layout).setColorSchemeColors(resources.getColor(R.color.colorPrimary))

        view.findViewById<RecyclerView>(R.id.home_list).layoutManager = LinearLayoutManager(activity)
        // The adapter exists only if a presenter is present; without one the list has no adapter
        // and onDataLoaded's notify does nothing.
        presenter?.let {
            adapter = HomeAdapter(it)
            view.findViewById<RecyclerView>(R.id.home_list).adapter = adapter
        }

        // Registering here and unregistering in onDestroyView limits event delivery to the span in
        // which the view exists.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShadowLoginSuccess(event: LoginLogoutEvent) {
        // Reloads without turning the spinner on, unlike onRefresh and the first load.
        presenter?.loadHomeData()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // onActivityCreated runs after onViewCreated, so view is set here; the spinner is turned
        // on before the load so that onDataLoaded or onDataError can turn it off.
        view!!.findViewById<SwipeRefreshLayout>(R.id.home_refresh_layout).isRefreshing = true
        presenter?.loadHomeData()
    }

    override fun onDataLoaded() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.home_refresh_layout).isRefreshing = false
        // The presenter refilled the shared list in place, so a full change notification is needed
        // to redraw it.
        adapter?.notifyDataSetChanged()
    }

    override fun onDataError() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.home_refresh_layout).isRefreshing = false
    }

    override fun onRefresh() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.home_refresh_layout).isRefreshing = true
        presenter?.loadHomeData()
    }

    override fun openClassify(moduleId: String?, moduleTitle: String?) {
        // A null id does nothing; a null title is passed on as is.
        if (moduleId != null) {
            val intent = Intent(activity, ClassifyActivity::class.java)
            intent.putExtra("module_id", moduleId)
            intent.putExtra("module_title", moduleTitle)
            startActivity(intent)
        }
    }

    override fun openColumn(columnId: String?) {
        if (columnId != null) {
            // The column opens only when UserManager.checkAndLogin returns true.
            if (UserManager.checkAndLogin(context)) ColumnActivity.start(activity as Context, columnId)
        }
    }

    override fun openLesson(info: LessonInfo) {
        // A lesson is shown as a web page built from its title and link URL.
        CoreWebActivity.IntentStarter(info.title, info.linkUrl).start(context)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaySuccess(event: PaySuccessEvent) {
        presenter?.loadHomeData()
    }
}
