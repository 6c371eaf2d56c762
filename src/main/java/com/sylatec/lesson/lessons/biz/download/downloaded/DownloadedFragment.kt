/*
 * Shows finished course downloads in a list, backed by a presenter that loads, selects and deletes
 * courses. When its view is created it shows a loading state, asks the presenter for data and
 * listens for download-change events until the view is destroyed. The presenter reports back
 * through onDataChanged or onLoadError. Multi-select runs through both sides: a menu item turns on
 * the presenter's select mode and the host activity's toolbar mode, and exitEditMode turns both
 * off. Deleting some or all courses first asks for confirmation in a dialog.
 */
package com.sylatec.lesson.lessons.biz.download.downloaded

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.sylatec.core.base.BaseFragment
import com.sylatec.lesson.event.DownloadChangeEvent
import com.sylatec.lesson.lessons.biz.download.DownloadHost
import com.sylatec.lesson.lessons.biz.download.downloaded.course.DownloadCourseListActivity

import kotlinx.android.synthetic.main.lessons_fragment_download.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import com.sylatec.gaia.R

import ui.ToastUtils

/**
 * 下载列表
 */
class DownloadedFragment : BaseFragment<DownloadedPresenter>(), DownloadedView {

    /**
     * Assigned only when a presenter exists in onViewCreated; onDataChanged uses it without
     * checking.
     */
    private lateinit var mAdapter: DownloadedAdapter

    /**
     * Set in onAttach only when the context implements DownloadHost; if it stays null, every call
     * to the host is skipped.
     */
    private var activityView: DownloadHost? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is DownloadHost) {
            activityView = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onPrepareOptionsMenu and onOptionsItemSelected would not be called for
        // this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.lessons_fragment_download, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        downloaded_recycle.layoutManager = LinearLayoutManager(activity)
        presenter?.let {
            mAdapter = DownloadedAdapter(it.getDownloadedCourses(), it)
            downloaded_recycle.adapter = mAdapter
        }
        downloaded_empty_view.addHookView(downloaded_recycle)
        // Registered here and unregistered in onDestroyView, so events reach the fragment only
        // while its view exists.
        EventBus.getDefault().register(this)
        loadDownloads()
    }

    private fun loadDownloads() {
        presenter?.loadData()
        // The loading state stays on until the presenter calls onDataChanged.
        downloaded_empty_view.showLoading()
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Delivered on the main thread; it reloads the data without showing the loading state again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadChangeEvent(event: DownloadChangeEvent) {
        presenter?.loadData()
    }

    override fun onDataChanged() {
        mAdapter.notifyDataSetChanged()
        // With no presenter the comparison is false, so the success state is shown.
        if (presenter?.getDownloadedCourses()?.isEmpty() == true) {
            downloaded_empty_view.showEmpty()
        } else {
            downloaded_empty_view.showSuccess()
        }
    }

    override fun onLoadError() {
        // Only shows a toast; the empty view keeps whatever state it had.
        ToastUtils.show("获取下载信息失败")
    }

    /**
     * The menu is chosen from the presenter's select mode; with no presenter, no menu is inflated.
     */
    override fun onPrepareOptionsMenu(menu: Menu?) {
        super.onPrepareOptionsMenu(menu)
        presenter?.let {
            if (it.isSelectMode()) {
                activityView?.inflateMenu(R.menu.lessons_select_manage, menu)
            } else {
                activityView?.inflateMenu(R.menu.lessons_downloaded_manage, menu)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.multiple_select -> {
                presenter?.setSelectMode(true)
                activityView?.enterMultiSelect()
            }
            R.id.cancel_select_all -> {
                presenter?.cancelSelectAll()
            }
            R.id.delete -> {
                presenter?.let {
                    // No dialog appears when nothing is selected.
                    if (it.getSelectedCourses().isNotEmpty()) {
                        // Throws if the fragment is not attached to a context.
                        val context = context!!
                        ui.CommonDialog.Builder(context)
                                .setMessage("删除已选课程？")
                                .setOnButtonClickListener { dialog, action ->
                                    if (action) {
                                        // The deletion runs only when the dialog reports true; the
                                        // dialog is dismissed either way.
                                        presenter?.deleteSelected()
                                    }
                                    dialog.dismiss()
                                }
                                .build()
                                .show()
                    }
                }
            }
            R.id.delete_all -> {
                val context = context!!
                ui.CommonDialog.Builder(context)
                        .setMessage("删除所有课程？")
                        .setOnButtonClickListener { dialog, action ->
                            if (action) {
                                presenter?.deleteAll()
                            }
                            dialog.dismiss()
                        }
                        .build()
                        .show()

            }
        }
        // Returns the base result, so the items handled above are not reported as consumed.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Called by the host on back press. Select mode is turned off first, so the menu refresh
     * triggered by exitMultiSelect inflates the normal menu.
     */
    override fun exitEditMode() {
        presenter?.setSelectMode(false)
        activityView?.exitMultiSelect()
    }

    override fun openCourseList(courseId: Long, title: String) {
        startActivity(Intent(context, DownloadCourseListActivity::class.java).apply {
            putExtra(DownloadCourseListActivity.KEY_COURSE_ID, courseId)
            putExtra(DownloadCourseListActivity.KEY_COURSE_TITLE, title)
        })
    }

    companion object Factory {

        fun create() = DownloadedFragment()
    }


}
