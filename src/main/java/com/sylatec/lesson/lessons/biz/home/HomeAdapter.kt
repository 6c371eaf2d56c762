/*
 * Feeds the home RecyclerView from the presenter's HomeSubData list and picks one of three holder
 * layouts from each item's type field: 1 for banner, 2 for vertical and 3 for horizontal. The
 * adapter holds the presenter's own list, so it sees the presenter's clear-and-refill on each
 * load, and the fragment must then call notifyDataSetChanged. Each bind passes the holder its item
 * plus whether any item in the whole list is horizontal.
 */
package com.sylatec.lesson.lessons.biz.home

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.sylatec.lesson.lessons.data.model.HomeSubData
import lesson.home.holder.HomeBannerViewHolder
import lesson.home.holder.HomeHorizontalViewHolder
import lesson.home.holder.HomeSubViewHolder
import lesson.home.holder.VerticalLessonViewHolder
import com.sylatec.gaia.R

class HomeAdapter(private val presenter: HomePresenter) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This is the presenter's list object itself, so changes the presenter makes appear here
     * without reassignment.
     */
    private val subDataList: List<HomeSubData> = presenter.subDataList

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createItemViewHolder is declared to return only HomeSubViewHolder
        // instances.
        this.bindItemViewHolder(holder as HomeSubViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return this.createItemViewHolder(parent, viewType)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): HomeSubViewHolder {
        // viewType comes from getItemViewType, which returns HomeSubData.type; the presenter keeps
        // only types 1 to 3, so the else branch is reached only if other types get into the list.
        when (viewType) {
            // banner
            1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.lessons_home_banner, parent, false)
                return HomeBannerViewHolder(presenter, view)
            }
            // vertical list
            2 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.lessons_home_vertical, parent, false)
                return VerticalLessonViewHolder(presenter, view)
            }
            // horizontal list
            3 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.lessons_home_horizontal, parent, false)
                return HomeHorizontalViewHolder(presenter, view)
            }
            else -> throw NullPointerException("No view holder match type!")
        }
    }

    override fun getItemCount(): Int {
        return this.subDataList.size
    }

    fun bindItemViewHolder(holder: HomeSubViewHolder, position: Int) {
        // The flag is computed by scanning the whole list on every bind; for example, types [1, 2,
        // 3] give true to all three holders, and [1, 2] give false.
        holder.bind(subDataList[position], hasHorizontalItems())
    }

    override fun getItemViewType(position: Int): Int {
        return subDataList[position].type
    }

    /**
     * Stops at the first item of type 3; an empty list gives false.
     */
    private fun hasHorizontalItems(): Boolean {
        for (data in this.subDataList) {
            if (data.type == 3) {
                return true
            }
        }
        return false
    }
}
