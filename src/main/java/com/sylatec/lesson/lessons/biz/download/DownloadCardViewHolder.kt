package com.sylatec.lesson.lessons.biz.download

import android.support.v7.widget.RecyclerView
import app.player.download.DownloadState
import android.view.View

/**
 * One download card; bind receives the course and tab type.
 */
class DownloadCardViewHolder(view: View, private val presenter: CourseDownloadPresenter) :
    RecyclerView.ViewHolder(view) {

  fun bind(course: DownloadState, tabType: Int) {
  }

}
