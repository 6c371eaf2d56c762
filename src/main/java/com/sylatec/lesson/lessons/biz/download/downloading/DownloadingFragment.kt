/*
 * Lists in-progress downloads and keeps them linked to DownloadService. onCreate binds to the
 * service. When the connection arrives, the service is handed to the presenter, the presenter's
 * downloadCourses is registered with it, and the service is started. onViewCreated builds the list
 * over the presenter's courses, starts loading and shows a loading state. The presenter later
 * reports back through refreshAll, onItemChanged, onItemRemoved and onLoadFailed. On mobile
 * networks, starting a download first needs the user to confirm. The menu is inflated through the
 * hosting activity's DownloadHost. onDestroy undoes the registration and the binding, and stops
 * the service only if it is idle.
 */
package com.sylatec.lesson.lessons.biz.download.downloading

import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.SimpleItemAnimator
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.sylatec.core.base.BaseFragment
import com.sylatec.lesson.lessons.biz.download.DownloadHost
import com.sylatec.player.download.DownloadService
import com.sylatec.player.util.NetworkUtils
import kotlinx.android.synthetic.main.lessons_fragment_download.*
import model.LocalCourse
import com.sylatec.gaia.R
import ui.ConfirmDialog
import ui.ToastUtils

class DownloadingFragment : BaseFragment<DownloadingPresenter>(), DownloadingView {
    private lateinit var mAdapter: DownloadingAdapter
    /**
     * Set only once the connection has been set up, and cleared on disconnect. onDestroy uses it
     * to decide whether there is anything to unregister and unbind.
     */
    private var serviceBound = false
    private var host: DownloadHost? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // If the activity does not implement DownloadHost, host stays null and no download menu is
        // inflated.
        if (context is DownloadHost)
            host = context
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this the fragment's onPrepareOptionsMenu and onOptionsItemSelected are never
        // called.
        setHasOptionsMenu(true)
        // BIND_AUTO_CREATE creates the service if needed. The binder arrives later,
        // asynchronously, in serviceConnection.onServiceConnected.
        context?.bindService(Intent(context, DownloadService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (serviceBound) {
            // The presenter's list is unregistered before the service may be stopped and the
            // binding released.
            presenter?.service?.unregister(presenter?.downloadCourses)
            // The service is stopped only when it reports idle, so active downloads are not
            // stopped merely because this screen is destroyed.
            if (presenter?.service?.isIdle() == true)
                DownloadService.stop(context)
            context?.unbindService(serviceConnection)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.lessons_fragment_download, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        downloaded_recycle.apply {
            layoutManager = LinearLayoutManager(activity)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        presenter?.let {
            // The adapter shares presenter.courses, so the presenter's changes only need the
            // notify calls below.
            mAdapter = DownloadingAdapter(it.courses, it)
            downloaded_recycle.adapter = mAdapter
        }

        loadDownloads()
    }

    /*
        MARK:数据加载
     */

    private fun loadDownloads() {
        presenter?.loadCourses()
        // The loading state lasts until refreshAll or onItemRemoved calls updateEmptyState.
        downloaded_empty_view.showLoading()
    }

    private fun updateEmptyState() {
        when {
            // With no presenter, the null check fails and the success state is shown.
            presenter?.courses?.isEmpty() == true ->
                downloaded_empty_view.showEmpty()

            else ->
                downloaded_empty_view.showSuccess()
        }
    }

    override fun refreshAll() {
        mAdapter.notifyDataSetChanged()
        updateEmptyState()
    }

    override fun onItemChanged(index: Int) {
        // A single-row update leaves the item count unchanged, so the empty state is not checked
        // here.
        mAdapter.notifyItemChanged(index)
    }

    override fun onItemRemoved(index: Int) {
        mAdapter.notifyItemRemoved(index)
        // Removing the last row must switch the view to the empty state.
        updateEmptyState()
    }

    override fun onLoadFailed() {
        ToastUtils.show("获取下载信息失败")
    }

    /*
        MARK:下载
     */
    override fun onDownloadRequested(localCourse: LocalCourse) {
        // 移动网络下先确认再下载
        when (NetworkUtils.getNetworkType(context)) {
            // On a mobile network the download starts only if the user confirms. Any other network
            // type starts it at once.
            NetworkUtils.NETWORK_MOBILE -> {
                ConfirmDialog.Builder(context!!)
                        .setMessage(R.string.lessons_mobile_download_hint)
                        .setCallback({ dialog, b -> if (b as Boolean) presenter?.startDownload(localCourse); (dialog as Dialog).dismiss() })
                        .build()
                        .show()
            }
            else -> presenter?.startDownload(localCourse)
        }
    }

    /*
        MARK:Menu
     */
    override fun onPrepareOptionsMenu(menu: Menu?) {
        super.onPrepareOptionsMenu(menu)
        // The host inflates the menu into this menu, which keeps the inflation logic in the
        // activity.
        host?.inflateMenu(R.menu.lessons_downloading_manage, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // Start-all goes through the network check, pause-all acts at once, and delete-all
            // asks for confirmation.
            R.id.start_all -> confirmStartAll()
            R.id.pause_all -> presenter?.pauseAll()
            R.id.delete_all -> confirmDeleteAll()
        }
        // Handled items are not consumed here, because the result of super is always returned.
        return super.onOptionsItemSelected(item)
    }

    private fun confirmStartAll() {
        when (NetworkUtils.getNetworkType(context)) {
            NetworkUtils.NETWORK_MOBILE ->
                ConfirmDialog.Builder(context!!)
                        .setMessage(R.string.lessons_mobile_download_all_hint)
                        .setCallback({ dialog, b -> if (b as Boolean) presenter?.startAll(); (dialog as Dialog).dismiss() })
                        .build()
                        .show()
            else ->
                presenter?.startAll()
        }
    }

    private fun confirmDeleteAll() {
        ConfirmDialog.Builder(context!!)
                .setMessage("删除当前所有下载？")
                .setCallback({ dialog, b -> if (b as Boolean) presenter?.deleteAll(); (dialog as Dialog).dismiss() })
                .build()
                .show()
    }

    /*
      MARK:Service监听
    */

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            // Clearing the flag makes onDestroy skip unregistering and unbinding after the
            // connection is lost.
            serviceBound = false
        }


        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // The cast only works for the binder that DownloadService returns, so a different
            // binder would throw here.
            val binder = service as DownloadService.DownloadBinder
            presenter?.service = binder.getService()
            // The presenter's list is registered before the service is started and before
            // serviceBound becomes true.
            presenter?.service?.register(presenter?.downloadCourses)
            DownloadService.start(context)
            serviceBound = true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Takes no arguments. The fragment gets its data from the presenter and DownloadService
         * rather than from a bundle.
         */
        fun newInstance(): DownloadingFragment {
            return DownloadingFragment()
        }
    }
}
