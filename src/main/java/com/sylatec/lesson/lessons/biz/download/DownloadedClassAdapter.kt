/*
 * Lists one course's downloaded classes and lets the user open or select them. Each bind copies
 * the class fields into the row and picks the voice or video icon for lesson type 103 or 104.
 * Then, depending on the presenter's editMode, it either shows a checkbox wired to
 * setClassSelected or makes the row open the class in CourseAudioActivity or VideoPlayActivity.
 * The checkbox's state is reset on every bind from allSelected and selectedClasses, so recycled
 * rows show the presenter's selection.
 */
package com.sylatec.lesson.lessons.biz.download

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import app.audio.notification.TimeFormatUtils
import com.sylatec.gaia.R
import app.player.download.DownloadItem
import com.sylatec.lesson.detail.biz.clazz.CourseAudioActivity
import com.sylatec.player.video.VideoPlayActivity

class DownloadedClassAdapter(
  private val classes: List<DownloadItem>,
  private val presenter: DownloadedClassPresenter
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  class ClassViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

  override fun getItemCount(): Int {
    return classes.size
  }

  fun createHolder(parent: ViewGroup, viewType: Int): ClassViewHolder {
    val context = parent.context
    val view =
        LayoutInflater.from(context).inflate(R.layout.lessons_downloaded, parent,
            false)
    return ClassViewHolder(view)
  }

  fun bindHolder(holder: ClassViewHolder, position: Int) {
    val clazz = classes[position]
    // Only types 103 and 104 set an icon, so any other type keeps the image already in the row;
    // the row shows fileSize as an MM-dd timestamp and downloadStatus and sectionCount as plain
    // numbers.
    if (clazz.lessonType == 103) {
      // 语音回放
      (holder.itemView.findViewById(R.id.downloaded_type) as ImageView).setImageResource(
          R.drawable.lesson_list_voice)
    } else if (clazz.lessonType == 104) {
      // 视频回放
      (holder.itemView.findViewById(R.id.downloaded_type) as ImageView).setImageResource(
          R.drawable.lesson_list_video)
    }
    (holder.itemView.findViewById(R.id.downloaded_title) as TextView).text =
        clazz.title
    (holder.itemView.findViewById(
        R.id.downloaded_date) as TextView).text = TimeFormatUtils.formatTimestamp(
        clazz.fileSize, "MM-dd")
    (holder.itemView.findViewById(
        R.id.downloaded_read) as TextView).text = clazz.downloadStatus.toString()
    (holder.itemView.findViewById(
        R.id.downloaded_comment) as TextView).text = clazz.sectionCount.toString()
    // The bookmark label appears only for a positive priority and shows that number; zero or less
    // hides it.
    if (clazz.priority > 0) {
      (holder.itemView.findViewById(R.id.downloaded_bookmark) as TextView).visibility = View.VISIBLE
      (holder.itemView.findViewById(
          R.id.downloaded_bookmark) as TextView).text = clazz.priority.toString()
    } else {
      (holder.itemView.findViewById(
          R.id.downloaded_bookmark) as TextView).visibility = View.GONE
    }
    // Edit mode swaps the type icon for the checkbox and clears the row click, so a tap only
    // toggles selection.
    if (presenter.editMode) {
      // edit mode
      (holder.itemView.findViewById(
          R.id.downloaded_check) as CheckBox).visibility = View.VISIBLE
      (holder.itemView.findViewById(
          R.id.downloaded_type) as ImageView).visibility = View.GONE
      (holder.itemView.findViewById(
          R.id.downloaded_check) as CheckBox).setOnClickListener(
          View.OnClickListener { v -> presenter.setClassSelected((v as CheckBox).isChecked, clazz) })
      // A row bound before edit mode no longer opens its class.
      holder.itemView.setOnClickListener(null)
    } else {
      (holder.itemView.findViewById(
          R.id.downloaded_check) as CheckBox).visibility = View.GONE
      (holder.itemView.findViewById(
          R.id.downloaded_type) as ImageView).visibility = View.VISIBLE
      holder.itemView.setOnClickListener {
        // Comparing the strings matches the same way as comparing the numbers; a class of any type
        // other than 103 or 104 does nothing when tapped.
        if (clazz.lessonType.toString() == 103.toString()) {
          val courseId = presenter.courseId
          val classId = clazz.classId
          // The audio screen gets the presenter's courseId and keyword along with this class's id,
          // the ids passed as text.
          CourseAudioActivity.launcher.start(
              holder.itemView.context, courseId.toString(), classId.toString(), presenter.keyword)
        } else if (clazz.lessonType.toString() == 104.toString()) {
          // A video class looks up its ClassInfo through the repository on every tap and plays its
          // resource.
          val classInfo = presenter.getClassInfo(clazz.classId)
          VideoPlayActivity.start(holder.itemView.context, classInfo.resource)
        }
      }
    }
    (holder.itemView.findViewById(
        R.id.downloaded_check) as CheckBox).isChecked = presenter.allSelected || clazz in presenter.selectedClasses
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return createHolder(parent, viewType)
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // The cast holds because onCreateViewHolder only returns ClassViewHolder.
    bindHolder(holder as ClassViewHolder, position)
  }

}
