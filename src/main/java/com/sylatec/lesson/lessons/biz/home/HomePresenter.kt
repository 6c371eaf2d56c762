/*
 * Fetches home data from the repository and keeps a filtered item list, which the adapter reads
 * directly. It then tells the view to redraw or to stop its spinner. Click handlers forward item
 * details to the view's navigation methods. dataManager is lateinit and must be assigned before
 * loadHomeData runs, or Kotlin throws UninitializedPropertyAccessException.
 */
package com.sylatec.lesson.lessons.biz.home

import app.api.ErrorObserver
import com.sylatec.core.base.mvp.BasePresenter
import com.sylatec.lesson.lessons.data.model.HomeData
import com.sylatec.lesson.lessons.data.model.HomeSubData
import com.sylatec.lesson.lessons.data.model.LessonInfo
import lesson.home.repository.LessonRepository
import java.util.ArrayList

class HomePresenter : BasePresenter<HomeView>() {

    lateinit var dataManager: LessonRepository

    /**
     * Shared with HomeAdapter; it is only cleared and refilled, never replaced.
     */
    val subDataList: MutableList<HomeSubData> = ArrayList()

    fun loadHomeData() {
        dataManager.fetchHomeData()
                .subscribe(object : ErrorObserver<HomeData>() {
                    override fun onNext(t: HomeData) {
                        // If data is null, the old list is kept but onDataLoaded is still called;
                        // with data types [1, 4, 3] the list becomes [1, 3].
                        t.data?.let {
                            this@HomePresenter.subDataList.clear()
                            for (i in it) {
                                // keep only the item types the adapter can show
                                if (i.type == 1 || i.type == 2 || i.type == 3) {
                                    this@HomePresenter.subDataList.add(i)
                                }
                            }
                        }
                        view?.onDataLoaded()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // Runs after ErrorObserver's own handling so the view can stop its
                        // spinner.
                        view?.onDataError()
                    }
                })
    }

    fun onSubDataClick(subData: HomeSubData) {
        view?.openClassify(subData.id, subData.title)
    }

    fun onLessonClick(info: LessonInfo) {
        view?.openLesson(info)
    }

    fun onCommodityClick(info: LessonInfo) {
        // commodityId may be null; the fragment then ignores the request.
        view?.openColumn(info.commodityId);
    }

    companion object {
    }
}
