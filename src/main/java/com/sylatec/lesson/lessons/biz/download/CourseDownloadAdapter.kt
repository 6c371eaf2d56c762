/*
 * Feeds a fixed list of DownloadState courses to a RecyclerView, one download card per course.
 * Every holder it creates is a DownloadCardViewHolder that shares the one presenter, and each bind
 * passes on the adapter's tab type, so one adapter instance serves one tab.
 */
package com.sylatec.lesson.lessons.biz.download

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.sylatec.gaia.R
import app.player.download.DownloadState

class CourseDownloadAdapter(
    private val courses: List<DownloadState>, private val tabType: Int,
    private val presenter: CourseDownloadPresenter) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  override fun getItemCount(): Int {
    return courses.size
  }

  fun createHolder(parent: ViewGroup, viewType: Int): DownloadCardViewHolder {
    val context = parent.context
    val view = LayoutInflater.from(context).inflate(R.layout.lessons_download_card, parent, false)
    return DownloadCardViewHolder(view, presenter)
  }

  fun bindHolder(holder: DownloadCardViewHolder, position: Int) {
    val localCourse = courses[position]
    holder.bind(localCourse, tabType)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return createHolder(parent, viewType)
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // The cast holds because onCreateViewHolder only returns DownloadCardViewHolder and ignores
    // viewType.
    bindHolder(holder as DownloadCardViewHolder, position)
  }
}
