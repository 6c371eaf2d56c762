/*
 * Screen contract that a class-page presenter drives: loading state, video or playback for a
 * position with its meta, previous and next control state, and the title.
 */
package com.sylatec.lesson.detail.biz.clazz

import com.sylatec.core.base.mvp.MvpView
import com.sylatec.lesson.detail.data.model.Meta
import com.sylatec.lesson.detail.data.model.Position

interface ClassPageView : MvpView {

    fun showLoading()
    fun showVideo(position: Position, meta: Meta)
    fun showPlayback(position: Position, meta: Meta)
    fun setControlsEnabled(canPrevious: Boolean, canNext: Boolean)
    fun showTitle()
}
