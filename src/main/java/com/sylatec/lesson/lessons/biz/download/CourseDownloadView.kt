/*
 * Callbacks CourseDownloadPresenter uses to redraw the list, open a course and start or stop
 * downloads.
 */
package com.sylatec.lesson.lessons.biz.download

import com.sylatec.core.base.mvp.MvpView

interface CourseDownloadView : MvpView {
  fun showSelectedCount(selectedCount: Int)

  fun openCourse(courseId: Long, title: String)

  fun refreshList()

  fun startDownload(id: Int, url: String)

  fun stopDownload(id: Int)
}
