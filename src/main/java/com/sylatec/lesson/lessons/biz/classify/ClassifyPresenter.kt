/*
 * Loads lessons for the classify screen in one of two modes, chosen by columnIds. When columnIds
 * is blank, it pages through a module's list. When it is set, it fetches the named columns once
 * and keeps only those that can be bought. Results go into the shared lessons list and the page
 * counters, and then the view is told which update to show. dataManager must be set before any
 * load, or the lateinit access throws.
 */
package com.sylatec.lesson.lessons.biz.classify

import app.api.ErrorObserver
import app.api.SchedulerTransformer
import com.sylatec.core.base.mvp.BasePresenter
import com.sylatec.core.model.PageBean
import com.sylatec.core.model.ResultItems
import com.sylatec.lesson.lessons.data.model.LessonInfo
import lesson.home.repository.LessonRepository

class ClassifyPresenter : BasePresenter<ClassifyView>() {

    val lessons: ArrayList<LessonInfo>

    private var page: PageBean

    internal var moduleId: String = ""
    //  多个columnId
    internal var columnIds: String = ""
    lateinit var dataManager: LessonRepository

    init {

        lessons = ArrayList()

        page = PageBean()
    }

    internal fun load() {
        if (columnIds.isBlank()) {
            loadFirstPage()
        } else {
            loadColumns()
        }
    }

    private fun loadFirstPage() {
        page.reset()

        dataManager.fetchClassifyList(moduleId, page.pageNo, page.pageSize)
                .subscribe(object : ErrorObserver<ResultItems<LessonInfo>>() {

                    override fun onNext(t: ResultItems<LessonInfo>) {
                        // Only a reply with a pageBean updates the counters. Without one, page
                        // keeps the values set by reset.
                        t.pageBean?.let {
                            page.setPage(it)
                            page.nextPage()
                        }

                        // A null items list leaves the old lessons in place, while the view still
                        // redraws.
                        t.items?.let {
                            lessons.clear()
                            lessons.addAll(it)
                        }

                        view?.showFirstPage()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)

                        view?.showFirstPageError()
                    }
                })
    }

    private fun loadColumns() {
        page.reset()

        dataManager.fetchColumnsInfo(columnIds)
                .map { ArrayList<LessonInfo>(it.values) }
                .compose(SchedulerTransformer<ArrayList<LessonInfo>>())
                .subscribe(object : ErrorObserver<List<LessonInfo>>() {

                    override fun onNext(columns: List<LessonInfo>) {
                        // The page is sized before filtering, so 5 fetched columns give pageSize
                        // and totalCount 5 even if fewer are buyable.
                        page.pageSize = columns.size
                        page.totalCount = columns.size
                        page.nextPage()

                        lessons.clear()
                        // Rows for which canBuy is false are dropped, so 5 fetched columns with 2
                        // buyable show 2 rows.
                        lessons.addAll(columns.asSequence().filter { it.canBuy() }.toList())

                        view?.showFirstPage()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)

                        view?.showFirstPageError()
                    }
                })
    }

    internal fun loadNextPage() {
        // In column mode everything arrived in one request, so nothing more is fetched.
        if (columnIds.isBlank()) {
            dataManager.fetchClassifyList(moduleId, page.pageNo, page.pageSize)
                    .subscribe(object : ErrorObserver<ResultItems<LessonInfo>>() {
                        override fun onNext(t: ResultItems<LessonInfo>) {
                            t.pageBean?.let {
                                page.setPage(it)
                                page.nextPage()
                            }

                            t.items?.let {
                                // Appends instead of replacing, unlike the first page.
                                lessons.addAll(it)
                            }

                            view?.showNextPage()
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)

                            view?.showNextPageError()
                        }
                    })
        }
    }

    internal fun hasMorePages(): Boolean {
        return !page.isLastPage()
    }
}
