/*
 * Shows a looping image banner. For n URLs it builds n+2 pages, where page 0 repeats the last
 * image and page n+1 repeats the first, so a swipe past either end lands on a copy that the
 * idle-state listener swaps for the matching real page without animation. setData clears the old
 * state, then builds the dots and pages, installs the adapter and listener, and starts a Handler
 * task that moves forward every 3 seconds. Dragging pauses that task through the autoScroll flag,
 * attaching restarts it and detaching removes it. Dot i always belongs to pager position i+1.
 */
package com.sylatec.lesson.weight

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import android.content.Context
import android.os.Handler
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.request.RequestOptions
import com.sylatec.core.http.glide.GlideApp
import kotlinx.android.synthetic.main.view_cycle_view_pager.view.*
import com.sylatec.gaia.R
import app.util.DensityUtil

class CycleViewPager : FrameLayout {

    /**
     * Item数据
     */
    private var pageViews: MutableList<ImageView>? = null

    /**
     * 小圆点图片
     */
    private var dotViews: MutableList<ImageView>? = null

    /**
     * 元素集合
     */
    private var data: List<String>? = null

    /**
     * 数据集合的大小
     */
    private var realCount: Int = 0

    /**
     * 当前Item的位置
     */
    private var currentPosition: Int = 0

    /**
     * 是否自动滚动
     */
    private var autoScroll: Boolean = false

    /**
     * ItemClick回调
     */
    private var itemClickListener: OnItemClickListener? = null

    /**
     * 自动滚动任务就收发器
     */
    private val handler = Handler()

    /**
     * 图片自动轮播Task
     */
    private val autoScrollTask = object : Runnable {

        // The step formula runs through 1..realCount+1: with realCount 3 it gives 1, 2, 3, 4 and
        // then 4 % 4 + 1 = 1. Page 4 is the copy of the first image. Jumping to 1 happens without
        // animation and posts again at once, so the next animated step follows with no 3 second
        // gap.
        override fun run() {

            if (autoScroll) {
                // currentPosition 从1开始
                currentPosition = currentPosition % (realCount + 1) + 1
                if (currentPosition == 1) {
                    view_cycle_vp.setCurrentItem(currentPosition, false)
                    handler.post(this)
                } else {
                    view_cycle_vp.currentItem = currentPosition
                    handler.postDelayed(this, 3000)
                }
            } else {
                // While the user drags, the task does not stop. It checks again every 5 seconds
                // until the scroll listener sets autoScroll back to true.
                handler.postDelayed(this, 5000)
            }
        }
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateLayout()
        initLists()
    }

    /**
     * Auto-scroll runs only while the view is attached; attached again with pages, it starts anew.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing the task before posting it keeps repeated attaches from queueing two copies
        // that would double the scroll speed.
        handler.removeCallbacks(autoScrollTask)
        if (pageViews!!.isNotEmpty()) handler.postDelayed(autoScrollTask, 3000)
    }

    override fun onDetachedFromWindow() {
        handler.removeCallbacks(autoScrollTask)
        super.onDetachedFromWindow()
    }

    fun setItemClickListener(mItemClickListener: OnItemClickListener) {
        this.itemClickListener = mItemClickListener
    }

    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.view_cycle_view_pager, this, true)
    }

    /**
     * 初始化集合
     */
    private fun initLists() {
        pageViews = ArrayList()
        dotViews = ArrayList()
    }

    /**
     * 重置视图
     */
    private fun clearViews() {
        // The old adapter lets go of its pages before the list they came from is emptied.
        view_cycle_vp.adapter = null
        pageViews!!.clear()
        dotViews!!.clear()
        view_cycle_dots_ll.removeAllViews()
        // Any pending step is dropped here. setupPager posts a fresh one only when new data
        // arrives.
        handler.removeCallbacks(autoScrollTask)
    }

    /**
     * 设置数据
     */
    fun setData(newData: List<String>?) {
        clearViews()
        // Null or empty input stops auto-scroll, empties the pager and dots and returns, leaving
        // data and realCount as they were.
        if (newData == null || newData.isEmpty()) {
            return
        }

        data = newData
        realCount = newData.size

        // realCount must be set above first, because addDots and addPageViews both size their
        // loops from it and index the list by it.
        addDots()
        addPageViews(newData)
        setupPager()
    }

    /**
     * 初始化下标
     */
    private fun addDots() {

        // The 3dp margin goes on both sides of each dot, so neighbouring dots sit 6dp apart.
        val dotSpacing = DensityUtil.dpToPx(context, 3.0f)

        view_cycle_dots_ll.removeAllViews()
        for (index in 0 until realCount) {
            val dot = ImageView(context)
            dot.setImageResource(R.drawable.lessons_dot_unslected)
            dotViews!!.add(dot)

            val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.leftMargin = dotSpacing
            params.rightMargin = dotSpacing
            view_cycle_dots_ll.addView(dot, params)
        }
        // The first dot starts selected to match the pager's start at page 1. The empty check in
        // setData ensures index 0 exists.
        dotViews!![0].setImageResource(R.drawable.lessons_dot_slected)
    }

    /**
     * 设置数据
     */
    private fun addPageViews(list: List<String>) {

        // The inclusive range gives realCount+2 pages; for URLs a, b, c the pages are c, a, b, c,
        // a.
        for (index in 0 .. realCount + 1) {
            val itemView = ImageView(context)
            itemView.scaleType = ImageView.ScaleType.FIT_XY

            when (index) {
                // 第一张放滑动集合的最后一个
                0 -> GlideApp.with(context)
                        .load(list[realCount - 1])
                        .apply(RequestOptions().transform(RoundedCorners(DensityUtil.dpToPx(context, 8.0f))))
                        .into(itemView)

                // 最后一张放滑动集合的第一个
                realCount + 1 -> GlideApp.with(context)
                        .load(list[0])
                        .apply(RequestOptions().transform(RoundedCorners(DensityUtil.dpToPx(context, 8.0f))))
                        .into(itemView)

                else -> GlideApp.with(context)
                        .load(list[index - 1])
                        .apply(RequestOptions().transform(RoundedCorners(DensityUtil.dpToPx(context, 8.0f))))
                        .into(itemView)
            }

            pageViews!!.add(itemView)
        }
    }

    /**
     * 设置ViewPager
     */
    private fun setupPager() {
        view_cycle_vp.adapter = PageAdapter()

        view_cycle_vp.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)

                when (state) {
                    // When a scroll ends on a copy page, the pager jumps to the real one (with
                    // n=3, page 0 goes to 3 and page 4 goes to 1). currentPosition is then synced
                    // so the next automatic step continues from the page actually shown.
                    ViewPager.SCROLL_STATE_IDLE -> {
                        autoScroll = true

                        if (view_cycle_vp.currentItem == 0) {
                            // 滑到第一张切换到倒数第二张(最后一张的前一张)
                            view_cycle_vp.setCurrentItem(realCount, false)
                        } else if (view_cycle_vp.currentItem == realCount + 1) {
                            // 滑到最后一张切换到第二张(第一张的后一张)
                            view_cycle_vp.setCurrentItem(1, false)
                        }
                        currentPosition = view_cycle_vp.currentItem
                    }

                    ViewPager.SCROLL_STATE_DRAGGING -> autoScroll = false

                    ViewPager.SCROLL_STATE_SETTLING -> autoScroll = true
                }
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (dotViews == null || dotViews!!.isEmpty()) {
                    return
                }

                for (index in 0 until dotViews!!.size) {
                    // Position p lights dot p-1. On the copy pages 0 and realCount+1 no index
                    // matches, so every dot shows unselected until the idle jump selects the real
                    // page.
                    if (index == position - 1) {
                        dotViews!![index].setImageResource(R.drawable.lessons_dot_slected)
                    } else {
                        dotViews!![index].setImageResource(R.drawable.lessons_dot_unslected)
                    }
                }
            }

        })

        //设置起始位置
        view_cycle_vp.currentItem = 1
        // Page 1 is the first real image. Page 0 stays reachable to the left as the wrap-around
        // copy.
        currentPosition = 1
        autoScroll = true
        //开始轮播
        handler.postDelayed(autoScrollTask, 3000)
    }

    /**
     * The position passed is an index into the data list, from 0 to realCount-1, not a pager
     * position.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * 定义PagerAdapter
     */
    private inner class PageAdapter : PagerAdapter() {

        override fun getCount(): Int {
            // The count includes the two copy pages, so n images give n+2.
            return if (pageViews != null) pageViews!!.size else 0
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(pageViews!![position])
            // The listener is read only when a page is instantiated. Pages that were created
            // before setItemClickListener was called get no click handler.
            if (null != itemClickListener) {
                pageViews!![position].setOnClickListener {
                    // Copy pages map back to the image they repeat: with realCount 3, position 0
                    // gives 2, position 4 gives 0 and position 2 gives 1.
                    var itemPosition = position
                    if (itemPosition == 0) {
                        itemPosition = realCount - 1
                    } else if (itemPosition == realCount + 1) {
                        itemPosition = 0
                    } else {
                        itemPosition -= 1
                    }
                    itemClickListener!!.onItemClick(itemPosition)
                }
            }
            // The view itself is returned as the page key, which is why isViewFromObject can
            // compare by identity.
            return pageViews!![position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            // Pages are fixed ImageView instances from pageViews, so the same view is detached
            // here and added again later. The item itself is removed, as pageViews may hold a
            // newer list by now.
            container.removeView(item as View)
        }
    }
}
