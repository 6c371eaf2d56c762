/*
 * A WebView that reports scroll changes to one optional listener and passes itself along with the
 * new and old offsets, so one listener can serve several views. The one- and two-argument
 * constructors chain to the three-argument one, passing a null attribute set and a default style
 * of 0.
 */
package com.sylatec.core.widget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * 可监听滚动变化的 WebView
 */
class ObservableWebView : WebView {


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr)

    private var scrollChangeListener: OnScrollChangeListener? = null

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrollChangeListener?.onScrollChanged(this, l, t, oldl, oldt)
    }

    /**
     * Replaces any earlier listener.
     */
    fun setOnScrollChangeListener(listener: OnScrollChangeListener) {
        this.scrollChangeListener = listener
    }

    interface OnScrollChangeListener {

        fun onScrollChanged(view: WebView, l: Int, t: Int, oldl: Int, oldt: Int)
    }

}
