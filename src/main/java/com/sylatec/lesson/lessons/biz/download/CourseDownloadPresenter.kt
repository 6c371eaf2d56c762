/*
 * Keeps the in-memory list of course downloads and derives from it the two tab lists, finished and
 * in progress, that the adapters show. loadCourses fills the list from the repository, then
 * fetchLessonInfo copies lesson details into each course's progress and saves it. filterCourses
 * rebuilds one tab's list each time it is called. Taps and edit-mode actions come back from the
 * card holders: taps pause or restart downloads through the view, and selections collect in
 * selectedCourses until a delete removes them from the repository and from the list. The holders
 * read editMode, selectAll and filterCached while binding.
 */
package com.sylatec.lesson.lessons.biz.download

import android.util.ArrayMap
import app.api.ErrorObserver
import app.api.SchedulerTransformer
import download.MessageListener
import app.player.download.DownloadProgress
import app.player.download.DownloadState
import app.util.formatFileSize
import com.sylatec.core.base.mvp.BasePresenter
import com.sylatec.lesson.detail.data.model.DownloadLink
import com.sylatec.lesson.lessons.data.model.LessonInfo
import lesson.home.repository.LessonRepository

class CourseDownloadPresenter() : BasePresenter<CourseDownloadView>() {

  lateinit var dataManager: LessonRepository
  /**
   * Master list; the tab lists and the selection hold entries taken from it, so removeAll with
   * those lists drops the matching courses here.
   */
  private val courses = ArrayList<DownloadState>()
  private val selectedCourses = ArrayList<DownloadState>()
  private val downloadedCourses = ArrayList<DownloadState>()
  private val downloadingCourses = ArrayList<DownloadState>()
  var editMode = false
  var selectAll = false
  var filterCached = false

  fun loadCourses() {
    dataManager.loadCourseDownloads()
        .compose(SchedulerTransformer())
        .subscribe(object : ErrorObserver<List<DownloadState>>() {
          override fun onNext(bean: List<DownloadState>) {
            // Appends rather than replaces, so each batch the repository emits adds to what is
            // already held.
            courses.addAll(bean)
            view?.refreshList()
            // The lookup needs at least one course, because the id string starts from courses[0].
            if (courses.isNotEmpty()) fetchLessonInfo()
          }
        })
  }

  private fun fetchLessonInfo() {
    val ids = StringBuilder()
    // Joins each course's progress.bytesDownloaded with commas in list order, e.g. 12 and 34 give
    // "12,34"; a null progress appends "null".
    ids.append(courses[0].progress?.bytesDownloaded)
    courses.indices.filter { it > 0 }.forEach { ids.append(',').append(courses[it].progress?.bytesDownloaded) }
    dataManager.fetchColumnsInfo(ids.toString())
        .compose(SchedulerTransformer())
        .subscribe(object : ErrorObserver<ArrayMap<String, LessonInfo>>() {
          override fun onNext(columns: ArrayMap<String, LessonInfo>) {
            courses.forEach { course ->
              val progress = course.progress
              if (progress != null) {
                // Results are keyed by the same value as text, so a course is updated and saved
                // only when bytesDownloaded.toString() is a key; other courses keep their fields.
                val info = columns[progress.bytesDownloaded.toString()]
                info?.let {
                  progress.taskId = it.title ?: ""
                  progress.fileName = it.description ?: ""
                  progress.filePath = it.logo ?: ""
                  progress.percent = it.productCount
                  progress.completedCount = it.sellCount
                  saveCourse(progress)
                }
              }
            }
            view?.refreshList()
          }
        })
  }

  fun filterCourses(tabType: Int): List<DownloadState> {
    // A course qualifies when at least one of its items has a DOWNLOAD_COMPLETE record, and
    // totalCount is overwritten with that number, e.g. 3 complete of 5 items gives 3.
    if (tabType == 0) { // 已缓存
      downloadedCourses.clear()
      courses.forEach { course ->
        val classes = course.items?.filter { clazz -> clazz?.cacheEntry?.status == MessageListener.DOWNLOAD_COMPLETE } ?: emptyList()
        if (classes.isNotEmpty()) {
          course.progress?.totalCount = classes.size
          downloadedCourses.add(course)
        }
      }
      // Returns the presenter's own list, which the next tab-0 call clears and refills and which
      // deleteSelectedCourses removes when filterCached is set.
      return downloadedCourses
    } else { // 缓存中
      downloadingCourses.clear()
      courses.forEach { course ->
        var status = 0
        var totalSize: Long = 0
        var downloadedSize: Long = 0
        course.items?.forEach { clazz ->
          clazz?.let {
            val entry = clazz.cacheEntry
            entry?.let {
              if (entry.status != MessageListener.DOWNLOAD_START && entry.status != MessageListener.DOWNLOAD_COMPLETE) {
                status = higherStatus(status, entry.status)
              }
              // Sizes add up every item that has a record, finished ones included, so the totals
              // cover the whole course.
              totalSize += entry.size
              downloadedSize += entry.length
            }
          }
        }
        // Only courses whose highest status is above zero are listed in this tab; a course whose
        // items are all started or complete is left out.
        if (status > 0) {
          course.progress?.status = status
          course.progress?.downloadedSize = formatFileSize(downloadedSize)
          course.progress?.totalSize = formatFileSize(totalSize)
          downloadingCourses.add(course)
        }
      }
      return downloadingCourses
    }
  }

  private fun saveCourse(progress: DownloadProgress) {
    dataManager.saveCourse(progress)
  }

  fun onCourseClicked(progress: DownloadProgress?) {
    progress?.let {
      view?.openCourse(progress.bytesDownloaded, progress.taskId)
    }
  }

  fun checkCourseStatus(progress: DownloadProgress?) {
    // Matches by progress equality, so every course whose progress equals the tapped one is acted
    // on.
    val tapped = courses.filter { it.progress == progress }
    // The status is the value filterCourses last wrote. A DOWNLOAD_PROGRESS course is paused, a
    // canceled or failed one is restarted, and any other status does nothing.
    when (progress?.status) {
      MessageListener.DOWNLOAD_PROGRESS -> {
        pauseCourses(tapped)
      }
      MessageListener.DOWNLOAD_CANCELED, MessageListener.DOWNLOAD_ERROR -> {
        startCourses(tapped)
      }
    }
  }

  /**
   * Stops the running classes of the courses; each is stored paused once it stops.
   */
  fun pauseCourses(list: List<DownloadState>) {
    // Items are chosen by their own cacheEntry status, not by the course's progress status.
    list.forEach { course ->
      course.items.filter { it.cacheEntry?.status == MessageListener.DOWNLOAD_PROGRESS }.forEach { view?.stopDownload(it.classId.hashCode()) }
    }
  }

  /**
   * Starts the paused and failed classes of the courses again; the service resumes each from its
   * stored length.
   */
  fun startCourses(list: List<DownloadState>) {
    // Each canceled or failed item first fetches a fresh link, keyed by its classId and the
    // course's progress.bytesDownloaded as text; no SchedulerTransformer is applied to this call.
    list.forEach { course ->
      course.items.filter { it.cacheEntry?.status == MessageListener.DOWNLOAD_CANCELED || it.cacheEntry?.status == MessageListener.DOWNLOAD_ERROR }.forEach { clazz ->
        dataManager.fetchDownloadLink(clazz.classId.toString(), course.progress?.bytesDownloaded.toString())
            .subscribe(object : ErrorObserver<DownloadLink>() {
              override fun onNext(bean: DownloadLink) {
                // The download id is classId.hashCode(), the same id that pauseCourses stops and
                // refreshStates looks up.
                view?.startDownload(clazz.classId.hashCode(), bean.downloadUrl)
              }
            })
      }
    }
  }

  /**
   * Reads the classes' download records again and refreshes both tabs.
   */
  fun refreshStates() {
    // Replaces every item's cacheEntry synchronously on the calling thread, before the view
    // redraws.
    courses.forEach { course -> course.items.forEach { it.cacheEntry = dataManager.findRecord(it.classId.hashCode()) } }
    view?.refreshList()
  }

  /**
   * Removes every course of the tab's list, as deleting the selected courses does.
   */
  fun deleteAllCourses(tabType: Int) {
    // Refiltering also rewrites the progress fields that filterCourses sets, and the copy gives
    // the repository and removeAll a snapshot of the result.
    val list = ArrayList(filterCourses(tabType))
    dataManager.removeCourses(list)
    courses.removeAll(list)
    view?.refreshList()
  }

  /**
   * Select-all (filterCached) removes the list built by the last filterCourses(0) call.
   */
  fun deleteSelectedCourses() {
    if (filterCached) {
      dataManager.removeCourses(downloadedCourses)
      courses.removeAll(downloadedCourses)
      downloadedCourses.clear()
    } else {
      // Otherwise removes the courses gathered by setCourseSelected; either branch clears the list
      // it removed, so a repeated call removes nothing more.
      dataManager.removeCourses(selectedCourses)
      courses.removeAll(selectedCourses)
      selectedCourses.clear()
    }
    view?.refreshList()
  }

  fun clearSelectedCourses() {
    selectedCourses.clear()
  }

  /**
   * Adding does not check for duplicates, and remove drops a single matching entry.
   */
  fun setCourseSelected(selected: Boolean, localCourse: DownloadState) {
    if (selected) {
      selectedCourses.add(localCourse)
    } else {
      selectedCourses.remove(localCourse)
    }
  }

  private fun higherStatus(current: Int, status: Int): Int {
    // Keeps the larger value, e.g. current 0 and status 3 give 3.
    return if (status > current) status else current
  }
}
