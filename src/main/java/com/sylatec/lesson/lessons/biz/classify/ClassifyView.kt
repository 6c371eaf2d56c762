/*
 * Callbacks the presenter uses to report first-page and next-page results or failures.
 */
package com.sylatec.lesson.lessons.biz.classify

import com.sylatec.core.base.mvp.MvpView

interface ClassifyView : MvpView {

    fun showFirstPage()

    fun showFirstPageError()

    fun showNextPage()

    fun showNextPageError()
}
