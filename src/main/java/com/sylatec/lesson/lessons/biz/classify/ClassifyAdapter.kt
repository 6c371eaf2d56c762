/*
 * Binds each lesson in the presenter's list to a vertical card holder, with one view type for
 * every row.
 */
package com.sylatec.lesson.lessons.biz.classify

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.sylatec.lesson.lessons.data.model.LessonInfo
import com.sylatec.gaia.R

class ClassifyAdapter internal constructor(presenter: ClassifyPresenter) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This is the same list object the presenter fills, so its changes show after
     * notifyDataSetChanged without any copying.
     */
    private val lessons: ArrayList<LessonInfo>

    init {
        lessons = presenter.lessons
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates LessonCardViewHolder.
        bindLessonHolder(holder as LessonCardViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createLessonHolder(parent, viewType)
    }

    override fun getItemCount(): Int {
        return lessons.size
    }

    internal fun createLessonHolder(parent: ViewGroup, viewType: Int): LessonCardViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.lessons_vertical_card, parent, false)

        return LessonCardViewHolder(itemView)
    }

    internal fun bindLessonHolder(holder: LessonCardViewHolder, position: Int) {
        holder.bind(lessons[position])
    }

}
