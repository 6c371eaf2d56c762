/*
 * Feeds lesson cards into a RecyclerView by reading the presenter's shared lessons list on each
 * call, so the owner only needs notifyDataSetChanged after the presenter changes it. Every row
 * inflates the same vertical card layout, and each holder gets the tab type.
 */
package com.sylatec.lesson.lessons.biz.purchased

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.sylatec.lesson.lessons.data.model.LessonInfo
import com.sylatec.gaia.R

internal class LessonCardAdapter(presenter: PurchasedPresenter, private val type: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This is the presenter's own list, not a copy, so item count and binding follow every change
     * the presenter makes.
     */
    private val lessons = presenter.lessons

    fun createCardViewHolder(parent: ViewGroup, viewType: Int): VerticalCardViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.lessons_vertical_card, parent, false)
        return VerticalCardViewHolder(view, type)
    }


    override fun getItemCount() = lessons.size


    fun bindCardViewHolder(holder: VerticalCardViewHolder, position: Int) {
        val data = lessons[position]
        holder.bind(data)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindCardViewHolder(holder as VerticalCardViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createCardViewHolder(parent, viewType)
    }

}
