/*
 * Supplies a fixed count of two pages. Position 0 builds a sub-fragment of type 1, purchased, and
 * any other position builds type 2, recently viewed. Titles are read from the array by position,
 * so it needs at least two entries.
 */
package com.sylatec.lesson.lessons.biz.purchased

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class PurchasedPagerAdapter(fm: FragmentManager?, private val tabs: Array<CharSequence>) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        // 1: purchased lessons, 2: recently viewed lessons
        val type = if (position == 0) 1 else 2
        return PurchasedSubFragment.newInstance(type)
    }

    override fun getPageTitle(position: Int) = tabs[position]

    override fun getCount() = 2
}
