/*
 * Wraps the support-library ViewPager so that an IllegalArgumentException raised while deciding
 * whether to intercept a touch event is caught instead of crashing the app.
 */
package com.sylatec.core.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * 描述:捕获ViewPager拦截触摸事件时产生的IllegalArgumentException
 */
class CoreFixedViewPager : ViewPager {


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (ex: IllegalArgumentException) {
            // Returning false leaves the event with the child views, so only that one gesture goes
            // uncaptured.
            false
        }
    }

}
