/*
 * Shows a bottom-anchored dialog listing a column's classes, fed by the Host that the attached
 * activity implements. onAttach stores the host, and onActivityCreated wraps an AudiosAdapter in a
 * LoadMoreAdapter and triggers loadData. The adapter's load-more and retry callbacks then call
 * loadData again. Downloaded content arrives in one request that replaces classList through
 * InitialLoadObserver. Other content is fetched page by page and appended through
 * LoadMoreObserver, with pageBean tracking the next page. Both observers mark the item matching
 * the host's playing id and report the load state through refreshAdapter.
 */
package com.sylatec.lesson.detail.biz.clazz

import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import app.api.ErrorObserver
import app.api.SchedulerTransformer
import com.sylatec.gaia.R
import app.loadmore.LoadMoreAdapter
import cn.sylatec.library.share.ShareManager
import cn.sylatec.library.share.entity.DXYShareConfig
import com.sylatec.core.model.PageBean
import com.sylatec.core.model.ResultItems
import com.sylatec.lesson.detail.data.DetailDataManager
import com.sylatec.lesson.detail.data.model.ClassInfo
import io.reactivex.functions.Function
import kotlinx.android.synthetic.main.lessons_class_list.*

class AudiosDialogFragment : DialogFragment(), AudiosAdapter.OnItemClickListener {

    companion object

    // Set only if the attaching context implements Host; while it is null, loadData does nothing
    // and item clicks are dropped.
    private var host: Host? = null
    private val classList = mutableListOf<ClassInfo>()
    // Only matters for non-VIP hosts; flipped by toggleOrder.
    private var ascending = true
    private var adapter: LoadMoreAdapter? = null
    // Shared paging state: the paged path advances it after each response, and LoadMoreObserver
    // reads isLastPage from it.
    private val pageBean = PageBean()

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is Host) {
            host = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set before the dialog is created, which is why this call sits in
        // onCreate.
        setStyle(STYLE_NO_FRAME, R.style.Dialog_Bottom)

        ShareManager.init(
                DXYShareConfig.instance()
                        .wxId("YOUR_WECHAT_APP_ID")
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.lessons_class_list, container, false)
        val window = dialog.window
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.BOTTOM)

        //设置动画
        val windowAttributes = window.attributes
        windowAttributes.windowAnimations = android.R.style.Animation_Dialog
        //点击空白处Dialog是否消失
        dialog.setCanceledOnTouchOutside(true)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        audios_list.layoutManager = LinearLayoutManager(activity)
        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(resources.getDrawable(R.drawable.lessons_divider))
        audios_list.addItemDecoration(dividerItemDecoration)

        audios_order.setOnClickListener { toggleOrder() }
        audios_close.setOnClickListener { dismiss() }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // VIP status is read once here, so the adapter does not follow later changes of
        // host.isVip().
        val classesAdapter = AudiosAdapter(classList, host?.isVip() == true)
        classesAdapter.listener = this
        @Suppress("UNCHECKED_CAST")
        adapter = LoadMoreAdapter(activity as Context, classesAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)
        audios_list.adapter = adapter

        adapter?.setOnLoadMoreListener(object : LoadMoreAdapter.OnLoadMoreListener {
            override fun onRetry() {
                loadData()
            }

            override fun onLoadMore() {
                loadData()
            }
        })

        loadData()

        // VIP lists are always requested with sort type 2, so the order toggle has no effect and
        // is hidden.
        if (host?.isVip() == true) {
            audios_order.visibility = View.GONE
        }
    }

    private fun toggleOrder() {
        // Clearing the list and resetting pageBean makes the next load start again from the first
        // page in the new order.
        this.ascending = !ascending
        classList.clear()
        pageBean.reset()
        loadData()
    }

    // 2 for VIP, otherwise 1 ascending / 0 descending
    private fun getSortType(): Number {
        return if (host?.isVip() == true) {
            2
        } else {
            when (ascending) {
                true -> 1
                else -> 0
            }
        }
    }

    private fun loadData() {
        val host = host ?: return
        when {
            // Downloads load the whole list in one request, replacing the current list, with no
            // paging.
            host.isFromDownload() -> {
                host.getDataManager()
                        ?.getLocalCourseList(host.getColumnId(), "103")
                        ?.compose(SchedulerTransformer())
                        ?.subscribe(InitialLoadObserver(host, this))
            }
            else -> {
                host.getDataManager()
                        ?.getCourseList(host.getColumnId(), pageBean.pageNo, pageBean.pageSize, "103", getSortType())
                        ?.map(object : Function<ResultItems<ClassInfo>, List<ClassInfo>> {
                            override fun apply(it: ResultItems<ClassInfo>): List<ClassInfo> {
                                it.pageBean?.apply {
                                    pageBean.setPage(this)
                                    pageBean.nextPage()
                                }
                                // A null item list is mapped to an empty list, so a page without
                                // items still reaches the observer and updates the footer state.
                                return it.items ?: emptyList()
                            }
                        })
                        ?.subscribe(LoadMoreObserver(host, this))
            }
        }
    }

    private class LoadMoreObserver(private val host: Host, private val fragment: AudiosDialogFragment) : ErrorObserver<List<ClassInfo>>() {

        override fun onNext(o: List<ClassInfo>) {
            onClassesLoaded(o)
        }

        /**
         * Appends each page to classList, and a null list leaves both the list and the adapter
         * state untouched. Items whose id equals the host's playing id are marked, but no item is
         * unmarked here.
         */
        fun onClassesLoaded(list: List<ClassInfo>?) {
            list?.forEach {
                if (it.id == host.getPlayingId()) {
                    it.isPlaying = true
                }
            }
            fragment.apply {
                list?.apply {
                    classList.addAll(list)

                    if (pageBean.isLastPage()) {
                        refreshAdapter(2)
                    } else {
                        refreshAdapter(1)
                    }
                }
            }
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            // On failure the list is kept and the adapter only shows its failed footer, whose
            // onRetry calls loadData again.
            fragment.refreshAdapter(3)
        }
    }

    private class InitialLoadObserver(private val host: Host, private val fragment: AudiosDialogFragment) : ErrorObserver<List<ClassInfo>>() {

        override fun onNext(o: List<ClassInfo>) {
            onClassesLoaded(o)
        }

        fun onClassesLoaded(list: List<ClassInfo>) {
            for (info in list) {
                if (info.id == host.getPlayingId()) {
                    info.isPlaying = true
                }
            }
            fragment.apply {
                classList.clear()
                classList.addAll(list)

                // Setting pageSize and totalCount to the list size makes pageBean describe one
                // complete page.
                pageBean.pageSize = classList.size
                pageBean.totalCount = classList.size

                refreshAdapter(2)
            }
        }
    }

    // 1: more to load, 2: all loaded, 3: load failed
    fun refreshAdapter(type: Int) {
        when (type) {
            1 -> {
                adapter?.notifyDataSetChanged()
                adapter?.showLoading()
            }
            2 -> {
                adapter?.notifyDataSetChanged()
                adapter?.showNoMore()
            }
            // No notify here because the list did not change; any type other than 1, 2 or 3 is
            // ignored.
            3 -> {
                adapter?.showFailed()
            }
            else -> {
            }
        }
    }

    override fun onItemClick(course: ClassInfo) {
        host?.onClassSelected(course)
    }

    // Recomputes the flag for every item, so only items whose id equals the host's current playing
    // id stay marked, then redraws the whole list.
    fun updatePlayingState() {
        var info: ClassInfo
        for (i in classList.indices) {
            info = classList[i]
            val id = info.id
            val playingId = host?.getPlayingId()
            info.isPlaying = id == playingId
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Implemented by the activity hosting the dialog; when getDataManager returns null, loadData
    // issues no request.
    interface Host {
        fun getColumnId(): String
        fun isVip(): Boolean
        fun isFromDownload(): Boolean
        fun onClassSelected(course: ClassInfo)
        fun getDataManager(): DetailDataManager?
        fun getPlayingId(): String?
    }
}
