/*
 * Fills one download card from a course's DownloadProgress and sends its taps back to
 * CourseDownloadPresenter. bind sets the shared title, description and rounded logo, then hands
 * off to bindFinished for tab 0 or to bindDownloading for any other tab. The presenter's editMode,
 * filterCached and selectAll flags decide a finished card's checkbox. The progress status that
 * filterCourses last set decides a downloading card's labels.
 */
package com.sylatec.lesson.lessons.biz.download

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.sylatec.core.http.glide.GlideApp
import app.player.download.DownloadState
import com.sylatec.gaia.R
import app.util.DensityUtil
import download.MessageListener

/**
 * Card for one download row. Which layout it gets depends on the tab type, not on the
 * download's own state.
 */
class DownloadCardViewHolder(itemView: View, private val presenter: CourseDownloadPresenter) :
        RecyclerView.ViewHolder(itemView) {

    /**
     * Kept as a plain View, so each bind looks up its children again with findViewById.
     */
    private val view: View = itemView

    fun bind(course: DownloadState, tabType: Int) {
        val progress = course.progress
        // taskId and fileName hold the lesson title and description once the presenter's lesson
        // lookup has copied them in.
        view.findViewById<TextView>(R.id.download_card_title).text = progress?.taskId
        view.findViewById<TextView>(R.id.download_card_description).text = progress?.fileName

        val logoView = view.findViewById<ImageView>(R.id.download_card_logo)
        // The 8dp radius is converted to pixels because Glide's RoundedCorners takes pixels.
        val pxRadius = DensityUtil.dpToPx(view.context, 8f)
        GlideApp.with(view.context)
                .load(progress?.filePath)
                .apply(RequestOptions()
                        .transform(RoundedCorners(pxRadius)))
                .into(logoView)

        // Tab type 0 always gets the finished layout. Every other tab gets the progress layout,
        // whatever its status.
        if (tabType == 0) bindFinished(course) else bindDownloading(course)
    }

    private fun bindFinished(course: DownloadState) {
        val progress = course.progress

        // The tips take percent and completedCount, which the presenter fills from productCount
        // and sellCount; the action shows totalCount, the number of complete items.
        view.findViewById<TextView>(R.id.download_card_tips).text = view.context.getString(R.string.lessons_card_download_tips, progress?.percent, progress?.completedCount)
        view.findViewById<TextView>(R.id.download_card_action).text = view.context.getString(R.string.lessons_downloaded, progress?.totalCount)

        // In edit mode each checkbox click adds this course to the presenter's selection or
        // removes it, according to the box's new checked state.
        if (presenter.editMode) {
            val checkBox = view.findViewById<CheckBox>(R.id.download_card_check)
            checkBox.visibility = View.VISIBLE
            checkBox.setOnClickListener {
                presenter.setCourseSelected(checkBox.isChecked, course)
            }

            // filterCached ticks every box; otherwise selectAll clears it, and with neither flag
            // set the box keeps its previous state.
            if (presenter.filterCached) {
                checkBox.isChecked = true
            } else {
                if (presenter.selectAll) checkBox.isChecked = false
            }
        } else {
            // Outside edit mode, tapping the card opens the course through the presenter.
            view.setOnClickListener {
                presenter.onCourseClicked(progress)
            }
        }
    }

    private fun bindDownloading(course: DownloadState) {
        val progress = course.progress

        view.findViewById<ProgressBar>(R.id.download_card_progress).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.download_card_status).visibility = View.VISIBLE

        // Clears every compound drawable from the title in the progress layout.
        view.findViewById<TextView>(R.id.download_card_title).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        // Both sizes are the formatted strings filterCourses computed, with totalSize passed as
        // the first format argument.
        view.findViewById<TextView>(R.id.download_card_tips).text = view.context.getString(R.string.lessons_downloaded_size, progress?.totalSize, progress?.downloadedSize)

        // Every card outside tab type 0 passes taps to the presenter, whatever its status.
        view.setOnClickListener {
            presenter.checkCourseStatus(progress)
        }

        // Any status other than progress, canceled or error, null included, shows the queueing
        // text with a start action.
        when (progress?.status) {
            // downloading
            MessageListener.DOWNLOAD_PROGRESS -> {
                view.findViewById<TextView>(R.id.download_card_status).text = progress?.speedText
                view.findViewById<TextView>(R.id.download_card_action).text = view.context.getString(R.string.lessons_pause)
            }

            // paused
            MessageListener.DOWNLOAD_CANCELED -> {
                view.findViewById<TextView>(R.id.download_card_status).text = view.context.getString(R.string.lessons_paused)
                view.findViewById<TextView>(R.id.download_card_action).text = view.context.getString(R.string.lessons_continue)
            }

            // failed
            MessageListener.DOWNLOAD_ERROR -> {
                view.findViewById<TextView>(R.id.download_card_status).text = view.context.getString(R.string.lessons_network_error)
                view.findViewById<TextView>(R.id.download_card_action).text = view.context.getString(R.string.lessons_retry)
            }

            else -> {
                view.findViewById<TextView>(R.id.download_card_status).text = view.context.getString(R.string.lessons_queueing)
                view.findViewById<TextView>(R.id.download_card_action).text = view.context.getString(R.string.lessons_start)
            }
        }
    }
}
