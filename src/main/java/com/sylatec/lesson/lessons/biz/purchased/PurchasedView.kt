/*
 * Callbacks the presenter invokes after a refresh or load-more succeeds or fails.
 */
package com.sylatec.lesson.lessons.biz.purchased

import com.sylatec.core.base.mvp.MvpView

interface PurchasedView : MvpView {
    fun showRefreshData()
    fun showRefreshError()
    fun showLoadMoreData()
    fun showLoadMoreError()
}
