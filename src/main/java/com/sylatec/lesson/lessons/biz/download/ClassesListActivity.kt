/*
 * Lists the downloaded classes of one course and lets the user select and delete them. The course
 * title and id arrive as intent extras under KEY_COURSE_TITLE and KEY_COURSE_ID and are stored on
 * the presenter. An id of 0 means no adapter is built, and menu actions then go straight to the
 * superclass. The editMode and allSelected flags live on the presenter. The activity changes them,
 * refreshes the adapter and rebuilds the menu, and it shows or hides the bottom bar and the cover
 * view from the counts given to showSelectedCount.
 */
package com.sylatec.lesson.lessons.biz.download

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.sylatec.gaia.R
import com.sylatec.core.base.MvpBaseActivity
import kotlinx.android.synthetic.main.lessons_local_classes.*

/**
 * 下载管理（下载过的单个课程下的下载详情列表）
 */

class ClassesListActivity : MvpBaseActivity<DownloadedClassPresenter>(), View.OnClickListener, DownloadedClassView {

    // Assigned only in initAdapter, and only when the course id is not 0.
    private lateinit var mAdapter: DownloadedClassAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lessons_local_classes)
        initViews()
        initData()
    }

    private fun initViews() {
        setSupportActionBar(classes_toolbar)

        classes_recycler.layoutManager = LinearLayoutManager(this)

        classes_cover.setOnClickListener(this)
        classes_delete.setOnClickListener(this)
    }

    // The title is stored before setTitle reads it back. courseId must be set before initAdapter,
    // which reads it and gets 0 when the extra is missing.
    private fun initData() {
        presenter?.apply {
            title = intent.getStringExtra(KEY_COURSE_TITLE)
        }
        setTitle(presenter?.title)
        presenter?.apply {
            courseId = intent.getLongExtra(KEY_COURSE_ID, 0)
        }
        initAdapter()
    }

    private fun initAdapter() {
        val id = presenter?.courseId
        // 0 is the getLongExtra default, so a missing course id leaves the list without an
        // adapter.
        if (id == 0.toLong()) {
            return
        }
        presenter?.let {
            // The adapter is handed the list from loadClasses along with the presenter itself.
            mAdapter = DownloadedClassAdapter(it.loadClasses(), it)
            classes_recycler.adapter = mAdapter
        }
    }

    // The menu is rebuilt from editMode and allSelected. Callers change that state and then call
    // invalidateOptionsMenu.
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        presenter?.apply {
            if (editMode) {
                if (allSelected) {
                    menuInflater?.inflate(R.menu.lessons_cancel_slelect_all, menu)
                } else {
                    menuInflater?.inflate(R.menu.lessons_slelect_all, menu)
                }
            } else {
                menuInflater?.inflate(R.menu.lessons_downloaded_manage, menu)
            }
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // With a course id of 0, mAdapter was never assigned, so this check runs before any branch
        // that touches it.
        if (presenter?.courseId == 0.toLong()) {
            return super.onOptionsItemSelected(item)
        }
        when (item?.itemId) {
            // Entering edit mode rebinds the rows so they reflect editMode. invalidateOptionsMenu
            // then makes onPrepareOptionsMenu inflate the select-all menu, and the bottom bar is
            // shown.
            R.id.multiple_select -> {
                presenter?.apply {
                    editMode = true
                }
                mAdapter.notifyDataSetChanged()
                invalidateOptionsMenu()
                classes_bottom.visibility = View.VISIBLE
            }
            R.id.select_all -> {
                setAllSelected(true)
                mAdapter.notifyDataSetChanged()
            }
            R.id.cancel_select_all -> {
                setAllSelected(false)
                mAdapter.notifyDataSetChanged()
                classes_cover.visibility = View.VISIBLE
            }
            // Only the bottom bar is hidden here; editMode and the menu stay as they are.
            R.id.delete_all -> classes_bottom.visibility = View.GONE
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.classes_cover -> {
            }
            // deleteSelected drops the deleted classes from allClasses. After that, edit mode and the
            // all-selected flag are reset, then the list and menu are refreshed.
            R.id.classes_delete -> {
                presenter?.deleteSelected()
                presenter?.editMode = false
                presenter?.allSelected = false
                classes_bottom.visibility = View.GONE
                classes_cover.visibility = View.VISIBLE
                mAdapter.notifyDataSetChanged()
                invalidateOptionsMenu()
            }
        }
    }

    // With 5 classes, a count of 0 shows the cover, 5 marks all selected, and 4 clears
    // all-selected and hides the cover; counts 1 to 3 change nothing here.
    override fun showSelectedCount(selectedCount: Int) {
        presenter?.apply {
            if (selectedCount == 0) {
                classes_cover.visibility = View.VISIBLE
            } else if (selectedCount == allClasses.size) {
                setAllSelected(true)
            } else if (selectedCount == allClasses.size - 1) {
                setAllSelected(false)
                classes_cover.visibility = View.GONE
            }
        }
    }

    // Only true hides the cover; false leaves the cover to the caller. Both cases rebuild the menu
    // so the select-all or cancel item matches allSelected.
    private fun setAllSelected(selected: Boolean) {
        presenter?.allSelected = selected
        if (selected) {
            classes_cover.visibility = View.GONE
        }
        invalidateOptionsMenu()
    }

    companion object {

        const val KEY_COURSE_TITLE = "key_course_title"
        const val KEY_COURSE_ID = "key_course_id"
    }

}
