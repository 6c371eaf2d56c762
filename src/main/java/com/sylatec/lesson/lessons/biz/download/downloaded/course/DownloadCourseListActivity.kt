/*
 * Shows the downloaded items of one course, whose title and id arrive as intent extras and are
 * stored on the presenter before the toolbar and list are built. The adapter reads the presenter's
 * own course list, so the presenter only has to call refreshList after changing it. The
 * presenter's isMultiSelect flag picks which options menu is inflated. enterMultiSelect and
 * exitMultiSelect flip that flag, the title and the navigation icon, then invalidate the menu so
 * it is rebuilt. Delete actions always go through a confirmation dialog before reaching the
 * presenter, and Back leaves multi-select mode before it leaves the screen.
 */
package com.sylatec.lesson.lessons.biz.download.downloaded.course

import android.app.Dialog
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuItem
import com.sylatec.core.base.MvpBaseActivity
import kotlinx.android.synthetic.main.lessons_download_course_list.*
import com.sylatec.gaia.R
import ui.ConfirmDialog

class DownloadCourseListActivity() : MvpBaseActivity<CourseListPresenter>(), CourseListView {
    /**
     * 课程列表adapter
     */
    private lateinit var mAdapter: CourseListAdapter

    /*
      MARK:Life Cycle
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lessons_download_course_list)
        initArguments()
        // initArguments must run first because the action bar title set here comes from
        // presenter.courseTitle.
        setupViews()
        // Loading is requested only after mAdapter is assigned, since refreshList uses the
        // lateinit adapter, and that adapter is created only when a presenter exists.
        setupAdapter()
    }

    private fun initArguments() {
        presenter?.courseTitle = intent.getStringExtra(KEY_COURSE_TITLE)
        // A missing id becomes 0, which disables every menu action in onOptionsItemSelected.
        presenter?.courseId = intent.getLongExtra(KEY_COURSE_ID, 0)
    }

    private fun setupViews() {
        initToolbar(classes_toolbar)
        supportActionBar?.title = presenter?.courseTitle
        classes_recycler.apply {
            layoutManager = LinearLayoutManager(this@DownloadCourseListActivity)
        }
    }

    private fun setupAdapter() {
        presenter?.let {
            // The adapter gets the presenter's list itself, not a copy, so notifyDataSetChanged
            // shows whatever the presenter put into it.
            mAdapter = CourseListAdapter(it.courses, it)
            classes_recycler.apply {
                adapter = mAdapter
            }
        }
        presenter?.loadCourses()
    }

    override fun refreshList() {
        mAdapter.notifyDataSetChanged()
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        presenter?.let {
            when (it.isMultiSelect) {
                true ->
                    menuInflater?.inflate(R.menu.lessons_select_manage, menu)
                false ->
                    menuInflater?.inflate(R.menu.lessons_downloaded_manage, menu)
            }
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // 课程id为0时,menu按钮失效
        if (presenter?.courseId == 0L) {
            // With courseId 0 nothing is handled here and the item goes straight to the default
            // handling.
            return super.onOptionsItemSelected(item)
        }

        when (item?.itemId) {
            R.id.multiple_select -> {
                enterMultiSelect()
            }

            R.id.cancel_select_all -> {
                presenter?.toggleSelectAll()
            }

            R.id.delete -> {
                presenter?.let {
                    // When nothing is selected, no dialog appears and nothing is deleted.
                    if (it.selectedCourses.isEmpty()) return@let
                    // The callback's second argument is the user's choice: deletion runs only when
                    // it is true, and the dialog is dismissed either way.
                    ConfirmDialog.Builder(this)
                            .setMessage("删除已选课程？")
                            .setCallback({ dialog, b -> if (b as Boolean) presenter?.deleteSelectedCourses(); (dialog as Dialog).dismiss() })
                            .build()
                            .show()
                }
            }

            R.id.delete_all -> {
                // Deleting everything needs no selection and works outside multi-select mode as
                // well.
                ConfirmDialog.Builder(this)
                        .setMessage("删除所有课程？")
                        .setCallback({ dialog, b -> if (b as Boolean) presenter?.deleteAllCourses(); (dialog as Dialog).dismiss() })
                        .build()
                        .show()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /*
      MARK:多选
    */

    private fun enterMultiSelect() {
        presenter?.isMultiSelect = true
        supportActionBar?.title = "多选"
        classes_toolbar?.setNavigationIcon(R.drawable.titlebar_cancel_black)
        // Invalidating makes onPrepareOptionsMenu run again, so the selection menu replaces the
        // normal one.
        invalidateOptionsMenu()
    }

    override fun exitMultiSelect() {
        presenter?.isMultiSelect = false
        // The title falls back to "课程" when there is no presenter or no course title.
        supportActionBar?.title = presenter?.courseTitle ?: "课程"
        classes_toolbar?.setNavigationIcon(R.drawable.titlebar_back_black)
        invalidateOptionsMenu()
    }

    override fun onBackPressed() {
        // A null flag, meaning there is no presenter, counts as not multi-select and takes the
        // normal Back path.
        when (presenter?.isMultiSelect) {
            true -> {
                exitMultiSelect()
            }
            else -> super.onBackPressed()
        }
    }


    companion object {
        /**
         * Callers must put the title and id under these keys for initArguments to find them.
         */
        const val KEY_COURSE_TITLE = "key_course_title"
        const val KEY_COURSE_ID = "key_course_id"
    }
}
