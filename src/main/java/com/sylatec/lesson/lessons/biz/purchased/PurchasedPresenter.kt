/*
 * Loads pages of lessons from the repository into one list that the card adapter reads directly,
 * then reports to the view. Refresh resets the page state and replaces the list. Load more
 * appends, using the page state that the previous response left behind. Each subscriber stores the
 * server's page info and advances it after a result. Type 1 fetches purchased lessons and type 2
 * fetches view history. Other types make no request.
 */
package com.sylatec.lesson.lessons.biz.purchased

import app.api.ErrorObserver
import com.sylatec.core.base.mvp.BasePresenter
import com.sylatec.core.model.PageBean
import com.sylatec.core.model.ResultItems
import com.sylatec.lesson.lessons.data.model.LessonInfo
import lesson.home.repository.LessonRepository

class PurchasedPresenter : BasePresenter<PurchasedView>() {
    /**
     * lateinit, so it must be assigned before any refresh or load call, or access throws.
     */
    lateinit var mDataManager: LessonRepository
    val lessons = arrayListOf<LessonInfo>()
    private val pageBean = PageBean()

    fun refreshLessons(type: Int) {
        pageBean.reset()
        // 1: purchased lessons, 2: recently viewed lessons
        if (type == 1) {
            mDataManager.fetchPurchasedList(pageBean.pageNo, pageBean.pageSize).subscribe(RefreshSubscriber())
        } else if (type == 2) {
            mDataManager.fetchLookHistory(pageBean.pageNo, pageBean.pageSize).subscribe(RefreshSubscriber())
        }
    }

    /**
     * No reset here. It depends on an earlier response having stored the next page number.
     */
    fun loadMoreLessons(type: Int) {
        if (type == 1) {
            mDataManager.fetchPurchasedList(pageBean.pageNo, pageBean.pageSize).subscribe(LoadMoreSubscriber())
        } else if (type == 2) {
            mDataManager.fetchLookHistory(pageBean.pageNo, pageBean.pageSize).subscribe(LoadMoreSubscriber())
        }
    }

    fun clearData() {
        pageBean.reset()
        lessons.clear()
        view?.showRefreshData()
    }

    fun hasMore() = !pageBean.isLastPage()

    inner class RefreshSubscriber : ErrorObserver<Any>() {
        override fun onNext(t: Any) {
            onRefreshResult(t as ResultItems<LessonInfo>)
        }

        fun onRefreshResult(t: ResultItems<LessonInfo>) {
            // Stores the returned page and then steps past it, so the next load-more asks for the
            // following page.
            t.pageBean?.let { pageBean.setPage(it); pageBean.nextPage() }
            // A null items field leaves the old list in place, but the view is still told to
            // redraw.
            t.items?.let { lessons.clear(); lessons.addAll(it) }
            view?.showRefreshData()
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            view?.showRefreshError()
        }
    }

    inner class LoadMoreSubscriber : ErrorObserver<Any>() {
        override fun onNext(t: Any) {
            onLoadMoreResult(t as ResultItems<LessonInfo>)
        }

        fun onLoadMoreResult(t: ResultItems<LessonInfo>) {
            t.pageBean?.let { pageBean.setPage(it); pageBean.nextPage() }
            t.items?.let { lessons.addAll(it) }
            view?.showLoadMoreData()
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            view?.showLoadMoreError()
        }
    }
}
