/*
 * Hosts the downloads screen: a two-page pager with a tab bar, one page for finished downloads and
 * one for downloads in progress. The tab bar is styled once after it is linked to the pager, and
 * the selected tab's text is shown in bold. The activity acts as the DownloadHost for its pages: a
 * page asks it to inflate menus and to switch the toolbar into or out of multi-select. While
 * multi-select is on, the back button asks the current page to leave edit mode instead of closing
 * the screen. Page tracking starts in onResume and ends in onPause.
 */
package com.sylatec.lesson.lessons.biz.download

import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.util.SparseArray
import android.view.Menu
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.sylatec.core.base.DaggerAppCompatActivity
import com.sylatec.core.widget.DensityUtil
import com.sylatec.core.widget.TabIndicatorDrawable
import com.sylatec.lesson.lessons.biz.download.downloaded.DownloadedFragment
import com.sylatec.lesson.lessons.biz.download.downloading.DownloadingFragment
import com.module.common.annoation.Router

import kotlinx.android.synthetic.main.lessons_activity_download.*

import com.sylatec.gaia.R

import stats.PageTracker

@Router(path = "lesson/download")
class DownloadActivity : DaggerAppCompatActivity(), TabLayout.OnTabSelectedListener, DownloadHost {

    /**
     * Assigned in setupViewPager from onCreate; onBackPressed reads its fragment map to reach the
     * current page.
     */
    private lateinit var mAdapter: TabPagerAdapter

    /**
     * Set by enterMultiSelect and cleared by exitMultiSelect; decides whether back leaves
     * multi-select or closes the activity.
     */
    private var inSelectMode = false

    /**
     * Changes only in onPageSelected; it starts at 0, which matches the pager's first page.
     */
    private var currentPage = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lessons_activity_download)
        initToolbar(download_toolbar)
        // The content view must be set before this call, because setupViewPager reads the
        // synthetic views from that layout.
        setupViewPager()
    }

    private fun setupViewPager() {
        // Page 0 is the finished list and page 1 is the in-progress list; this order must match
        // the one in TabPagerAdapter.getItem.
        val titleList = listOf(getText(R.string.lessons_completed), getString(R.string.lessons_downloading))
        mAdapter = TabPagerAdapter(supportFragmentManager, titleList.toTypedArray())
        download_pager.adapter = mAdapter
        // This builds the tabs from getPageTitle, so it must run before styleTabs, which reads the
        // tab strip's children.
        download_tab.setupWithViewPager(download_pager)
        download_tab.addOnTabSelectedListener(this)
        download_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                currentPage = position
            }

        })
        styleTabs()
    }

    private fun styleTabs() {
        val paint = Paint().apply {
            textSize = DensityUtil.dp2px(this@DownloadActivity, 14f).toFloat()
        }
        // The width of one fixed sample text at 14dp is used to size the indicator for both tabs.
        val tabTextWidth = paint.measureText("已完成")
        val tabPadding = DensityUtil.dp2px(this, 20f)
        // horizontal inset of the indicator under the tab text
        val indicatorWidth = (tabTextWidth - tabPadding) / 2
        val tabStripView = download_tab.getChildAt(0)
        // Example: if the text measures 126 px and the padding is 60 px, the inset is (126 - 60) /
        // 2 = 33 px; the indicator height is 3dp and the last value is 2dp.
        val indicatorDrawable = TabIndicatorDrawable(tabStripView, indicatorWidth.toInt(),
                DensityUtil.dp2px(this, 3f), DensityUtil.dp2px(this, 2f))
        tabStripView.background = indicatorDrawable

        // Any failure in the casts below is ignored, so the tabs keep their default margins.
        try {
            val tabStrip = download_tab.getChildAt(0) as ViewGroup
            val marginVal = DensityUtil.dp2px(this, 70f)
            for (i in 0 until tabStrip.childCount) {
                val tab = (download_tab.getChildAt(0) as ViewGroup).getChildAt(i)
                val layoutParams = tab.layoutParams as ViewGroup.MarginLayoutParams
                // Each tab gets a 70dp margin on its left and right, which pushes the two tabs
                // toward the middle.
                layoutParams.setMargins(marginVal, 0, marginVal, 0)
                tab.requestLayout()
            }
        } catch (e: Exception) {

        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    /**
     * Expects each tab view to be a LinearLayout with its title TextView at index 1; any other
     * layout throws a ClassCastException that is not caught here.
     */
    override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.let {
            val tabStrip = download_tab.getChildAt(0) as ViewGroup
            val textView = (tabStrip.getChildAt(tab.position) as LinearLayout).getChildAt(1) as TextView
            textView.setTypeface(null, Typeface.NORMAL)
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.let {
            val tabStrip = download_tab.getChildAt(0) as ViewGroup
            val textView = (tabStrip.getChildAt(tab.position) as LinearLayout).getChildAt(1) as TextView
            textView.setTypeface(null, Typeface.BOLD)
        }
    }

    /**
     * Pages call this from onPrepareOptionsMenu, so their menu resource is inflated into the
     * activity's menu.
     */
    override fun inflateMenu(i: Int, menu: Menu?) {
        menuInflater.inflate(i, menu)
    }

    /**
     * invalidateOptionsMenu makes the page run onPrepareOptionsMenu again, so the page must set
     * its own select mode before calling this.
     */
    override fun enterMultiSelect() {
        inSelectMode = true
        supportActionBar?.title = "多选"
        download_toolbar?.setNavigationIcon(R.drawable.titlebar_cancel_black)
        invalidateOptionsMenu()
    }

    override fun exitMultiSelect() {
        inSelectMode = false
        supportActionBar?.title = getString(R.string.lessons_downloaded_course)
        download_toolbar?.setNavigationIcon(R.drawable.titlebar_back_black)
        try {
            invalidateOptionsMenu()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * In select mode, back is always used up: the current page leaves edit mode only if it is a
     * DownloadedFragment.
     */
    override fun onBackPressed() {
        if (inSelectMode) {
            try {
                // SparseArray.get returns null for a page that has not been created or was
                // destroyed; null fails the type check, so nothing happens.
                val fragment = mAdapter.getFragments()[currentPage]
                if (fragment is DownloadedFragment) {
                    fragment.exitEditMode()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // The same page key is passed to start here and to end in onPause, so each visible period
        // is tracked as one pair.
        PageTracker.page("app_p_mama_usercenter_audio").start()
    }

    override fun onPause() {
        super.onPause()
        PageTracker.page("app_p_mama_usercenter_audio").end()
    }

    class TabPagerAdapter(manager: FragmentManager?, private val titles: Array<CharSequence>) : FragmentPagerAdapter(manager) {

        /**
         * Maps each page position to its fragment: getItem fills it and destroyItem clears it.
         */
        private val fragments = SparseArray<Fragment>()

        fun getFragments() = fragments

        /**
         * Called only when the pager needs a new fragment for that position; 0 creates the
         * finished list and any other position the in-progress list.
         */
        override fun getItem(position: Int): Fragment {
            val instance = if (position == 0) {
                DownloadedFragment.Factory.create()
            } else {
                DownloadingFragment.newInstance()
            }
            fragments.put(position, instance)
            return instance
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            fragments.remove(position)
            super.destroyItem(container, position, obj)
        }

        override fun getPageTitle(position: Int): CharSequence = titles[position]

        /**
         * Fixed at two pages, so titles must hold at least two entries.
         */
        override fun getCount(): Int = 2
    }

}
