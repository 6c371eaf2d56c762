/*
 * A WebView that passes every scroll position change on to one optional listener, so callers can
 * react to scrolling without subclassing it. The listener gets the new and old horizontal and
 * vertical offsets after the WebView has handled the change itself.
 */
package com.sylatec.core.widget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * 自定义 Web View 组件，监听滚动事件
 */
class CoreWebView : WebView {

    private var scrollListener: OnScrollListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Only the most recently set listener is called, and nothing is forwarded until one has
        // been set.
        scrollListener?.onScrollChanged(l, t, oldl, oldt) // 回调滚动事件
    }

    fun setOnScrollListener(listener: OnScrollListener) {
        this.scrollListener = listener
    }

    /**
     * 监听 Web View 滚动事件
     */
    interface OnScrollListener {

        fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int)
    }

}
