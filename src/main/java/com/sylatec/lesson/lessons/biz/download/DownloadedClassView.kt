/*
 * Lets DownloadedClassPresenter report how many classes are selected after each change.
 */
package com.sylatec.lesson.lessons.biz.download

import com.sylatec.core.base.mvp.MvpView

interface DownloadedClassView : MvpView {
  fun showSelectedCount(selectedCount: Int)
}
