/*
 * Holds one course's downloaded classes and the edit-mode selection over them, and deletes them
 * through the repository. courseId must be set before loadClasses or getClassInfo, since both
 * query by it. Each setClassSelected call recomputes allSelected, which decides whether
 * deleteSelected removes everything.
 */
package com.sylatec.lesson.lessons.biz.download

import app.player.download.DownloadItem
import com.sylatec.core.base.mvp.BasePresenter
import com.sylatec.lesson.detail.data.model.ClassInfo
import lesson.home.repository.LessonRepository

class DownloadedClassPresenter() : BasePresenter<DownloadedClassView>() {

  lateinit var dataManager: LessonRepository
  var title: String? = ""
  var courseId: Long = 0L
  var keyword: String = ""
  var allSelected = false
  var editMode: Boolean = false
  var allClasses = ArrayList<DownloadItem>()
    private set
  val selectedClasses = ArrayList<DownloadItem>()

  fun getClassInfo(classId: Long): ClassInfo {
    return dataManager.findClassInfo(courseId, classId)
  }

  fun loadClasses(): ArrayList<DownloadItem> {
    // Appends to allClasses and returns that same list, so later removals show in whatever holds
    // it.
    allClasses.addAll(dataManager.findClasses(courseId))
    return allClasses
  }

  fun setClassSelected(selected: Boolean, clazz: DownloadItem) {
    if (selected) {
      selectedClasses.add(clazz)
    } else {
      selectedClasses.remove(clazz)
    }
    view?.showSelectedCount(selectedClasses.size)
    // Compares sizes only, e.g. 4 of 4 selected sets it true, and unticking one sets it false
    // again.
    allSelected = allClasses.size == selectedClasses.size
  }

  fun deleteSelected() {
    if (allSelected) {
      dataManager.removeClasses(allClasses)
      allClasses.clear()
    } else {
      dataManager.removeClasses(selectedClasses)
      // the classes not deleted stay in the list
      allClasses.removeAll(selectedClasses)
    }
    selectedClasses.clear()
  }
}
