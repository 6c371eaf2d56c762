/*
 * Callbacks the presenter uses to report load results and to navigate to lessons, columns or the
 * classify screen.
 */
package com.sylatec.lesson.lessons.biz.home

import com.sylatec.core.base.mvp.MvpView
import com.sylatec.lesson.lessons.data.model.LessonInfo

interface HomeView : MvpView {
    fun onDataLoaded()

    fun openLesson(info: LessonInfo)

    fun openColumn(columnId: String?)

    fun openClassify(moduleId: String?, moduleTitle: String?)

    fun onDataError()
}
