/*
 * Shows a refreshable, paged list of lessons and is opened through the router path
 * lesson/classify. onCreate builds the views first, then passes the intent's module id and column
 * ids to the presenter and starts the first load, so the load-more adapter exists before results
 * arrive. The presenter owns the lesson list that the adapter reads. The activity only reacts to
 * ClassifyView callbacks: it stops the refresh spinner, switches the load-more footer between
 * loading, no-more and failed, and tells the adapter to redraw.
 */
package com.sylatec.lesson.lessons.biz.classify

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import com.sylatec.core.base.MvpBaseActivity
import com.module.common.annoation.Router
import app.loadmore.LoadMoreAdapter
import com.sylatec.gaia.R

/**
 * 显示課程
 */
@Router(path = "lesson/classify",
        paramName = arrayOf("module_title", "column_ids"),
        paramType = arrayOf("s", "s"),
        paramAlias = arrayOf("module_title", "column_ids"))
class ClassifyActivity : MvpBaseActivity<ClassifyPresenter>(),
                         SwipeRefreshLayout.OnRefreshListener,
                         ClassifyView {
    private var loadMoreAdapter: LoadMoreAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.lessons_classify)

        setupViews()

        readIntentArgs()
    }

    private fun setupViews() {
        initToolbar(findViewById<Toolbar>(R.id.classify_toolbar))

        findViewById<SwipeRefreshLayout>(R.id.classify_refresh_view)
                .setOnRefreshListener(this)

        findViewById<SwipeRefreshLayout>(R.id.classify_refresh_view)
                .setColorSchemeColors(resources.getColor(R.color.colorPrimary))

        // The adapter is built only when a presenter exists, because it shares the presenter's
        // lessons list.
        presenter?.let {
            val adapter = ClassifyAdapter(it)
            loadMoreAdapter = LoadMoreAdapter(this, adapter)

            findViewById<RecyclerView>(R.id.classify_list_view)
                    .layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.classify_list_view)
                    .adapter = loadMoreAdapter

            loadMoreAdapter?.setOnLoadMoreListener(object : LoadMoreAdapter.OnLoadMoreListener {
                override fun onLoadMore() {
                    // When column ids are set, loadNextPage does nothing, so this triggers no
                    // request.
                    presenter?.loadNextPage()
                }

                override fun onRetry() {

                }
            })
        }

    }

    private fun readIntentArgs() {
        // A missing extra becomes an empty string. An empty column_ids makes the presenter page by
        // module id instead.
        presenter?.moduleId = intent?.getStringExtra("module_id") ?: ""

        presenter?.columnIds = intent?.getStringExtra("column_ids") ?: ""

        intent.getStringExtra("module_title")?.let {
            supportActionBar?.title = it
        }

        // The spinner is shown for the initial load and cleared in showFirstPage or
        // showFirstPageError.
        findViewById<SwipeRefreshLayout>(R.id.classify_refresh_view).isRefreshing = true

        presenter?.load()
    }

    override fun onRefresh() {
        findViewById<SwipeRefreshLayout>(R.id.classify_refresh_view).isRefreshing = true

        presenter?.load()
    }

    override fun showFirstPage() {
        findViewById<SwipeRefreshLayout>(R.id.classify_refresh_view).isRefreshing = false

        presenter?.apply {
            // The footer state follows hasMorePages, read from the page counters the presenter has
            // just updated.
            if (hasMorePages()) {
                loadMoreAdapter?.showLoading()
            } else {
                loadMoreAdapter?.showNoMore()
            }
        }

        loadMoreAdapter?.notifyDataSetChanged()
    }

    override fun showFirstPageError() {
        findViewById<SwipeRefreshLayout>(R.id.classify_refresh_view).isRefreshing = false

        loadMoreAdapter?.showFailed()
    }

    override fun showNextPage() {
        presenter?.apply {
            if (hasMorePages()) {
                loadMoreAdapter?.showLoading()
            } else {
                loadMoreAdapter?.showNoMore()
            }
        }

        loadMoreAdapter?.notifyDataSetChanged()
    }

    /**
     * No spinner is stopped here, because a next-page load never starts it.
     */
    override fun showNextPageError() {
        loadMoreAdapter?.showFailed()
    }

    companion object
}
