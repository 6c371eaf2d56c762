/*
 * Declares the screen callbacks for a lesson being clicked, a lesson being played, and enabling
 * the previous/next controls.
 */
package com.sylatec.lesson.detail.biz.clazz

import com.sylatec.core.base.mvp.MvpView
import com.sylatec.lesson.detail.data.model.ClassInfo

interface ClassDetailView : MvpView {

    fun onClassClick(info: ClassInfo)

    fun onClassPlay(info: ClassInfo)

    fun setPrevNextEnabled(prevEnable: Boolean, nextEnable: Boolean)

}
