/*
 * Hosts two tabs, purchased and recently viewed, each backed by a sub-fragment through a
 * ViewPager, and bolds the label of the selected tab. The listener is attached in onViewCreated
 * and the pager in onActivityCreated, where setupWithViewPager builds the tabs from the adapter's
 * titles.
 */
package com.sylatec.lesson.lessons.biz.purchased

import android.graphics.Typeface
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.sylatec.core.base.DaggerFragment
import kotlinx.android.synthetic.main.lessons_purchased.*
import com.sylatec.gaia.R

class PurchasedFragment : DaggerFragment(), TabLayout.OnTabSelectedListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.lessons_purchased, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        purchased_tab.addOnTabSelectedListener(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val tabs = arrayOf<CharSequence>(getText(R.string.lessons_purchased),
                getString(R.string.lessons_recently_look))
        // childFragmentManager makes the page fragments children of this fragment.
        val adapter = PurchasedPagerAdapter(childFragmentManager, tabs)
        purchased_pager.adapter = adapter
        purchased_tab.setupWithViewPager(purchased_pager)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.let {
            // Walks TabLayout's view tree: the first child is taken as the tab strip, its child at
            // the tab position as the tab view, and that view's second child as the label. Any
            // other structure makes these casts throw.
            val strip = purchased_tab.getChildAt(0) as ViewGroup
            val tabView = strip.getChildAt(tab.position) as LinearLayout
            val tabTextView = tabView.getChildAt(1) as TextView
            tabTextView.setTypeface(null, Typeface.NORMAL)
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.let {
            val strip = purchased_tab.getChildAt(0) as ViewGroup
            val tabView = strip.getChildAt(tab.position) as LinearLayout
            val tabTextView = tabView.getChildAt(1) as TextView
            // Same lookup as onTabUnselected, with only the style changed to bold.
            tabTextView.setTypeface(null, Typeface.BOLD)
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) = Unit

}
