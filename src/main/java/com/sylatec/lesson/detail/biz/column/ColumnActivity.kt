/*
 * Shows a column as a local HTML page in a WebView whose JavaScript bridge is wired to the
 * presenter, and reports class download state back into that page. bindDownloadService binds to
 * DownloadService, and download requests made before the binder arrives wait in pendingDownloads
 * until onServiceConnected starts them. Each download callback looks up the class id that the
 * presenter's mDownloadingCache holds under the integer download id and pushes a status script to
 * the page. On cancel, completion or error the callback also removes that entry and asks the
 * presenter for the next pending download. The toolbar turns solid past a scroll offset, and a new
 * intent, a successful payment result or EventBus events (registered in onCreate, unregistered in
 * onDestroy) refresh the data or the page.
 */
package com.sylatec.lesson.detail.biz.column

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import app.api.ApiConfig
import com.sylatec.core.base.MvpBaseActivity
import com.sylatec.core.widget.webview.CoreWebViewClient
import com.sylatec.lesson.detail.biz.clazz.ClassActivity
import com.sylatec.lesson.event.PlayPauseEvent
import com.sylatec.lesson.event.SyncLatestCourseEvent
import com.sylatec.lesson.pay.biz.PayActivity
import com.sylatec.player.download.DownloadListener
import com.sylatec.player.download.DownloadService
import com.module.common.annoation.Router
import jsbridge.JsBridgeInjector
import kotlinx.android.synthetic.main.lessons_column.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.sylatec.gaia.R
import app.util.AlertDialog2
import app.util.AppInfo
import web.bridge.JsBridgeChromeClient

/**
 * The route carries the single parameter key_column_id, the same extra that handleIntent reads and
 * start writes.
 */
@Router(path = "lesson/column",
        paramName = arrayOf("key_column_id"),
        paramType = arrayOf("s"),
        paramAlias = arrayOf("key_column_id"))
class ColumnActivity : MvpBaseActivity<ColumnPresenter>(), ColumnView {
    /**
     * Measured toolbar height plus status bar height, set in a post after layout; it stays 0 until
     * then, so a margin applied earlier is 0.
     */
    private var toolbarHeight: Int = 0
    private var downloadService: DownloadService? = null
    /**
     * True from onServiceConnected until onServiceDisconnected or onStop; it guards unbindService
     * so a connection is unbound at most once per bind.
     */
    private var serviceBound: Boolean = false
    /**
     * Pairs of (download id, url) queued by startDownload while downloadService is still null.
     */
    private val pendingDownloads = ArrayList<Pair<Int, String>>()
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            serviceBound = false
        }
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // The cast expects DownloadService.DownloadBinder; any other binder throws
            // ClassCastException here.
            downloadService = (binder as DownloadService.DownloadBinder).service
            downloadService?.setListener(downloadListener)
            serviceBound = true
            // Downloads asked for before the service was bound start now.
            pendingDownloads.forEach { downloadService?.startDownload(it.first, it.second) }
            pendingDownloads.clear()
        }
    }

    private val jsBridge = JsBridgeChromeClient("DXYJSBridge")

    private val downloadListener = object : DownloadListener {
        // Marks the class as local through the presenter and tells the page it is downloading; the
        // cache lookup yields null if the id was never stored.
        override fun onStart(downloadId: Int, fileSize: String) {
            presenter?.apply {
                updateLocalClass(mDownloadingCache[downloadId])
                jsBridgeInjector?.execute(buildSyncProgressScript(mDownloadingCache[downloadId], "downloading"), null)
            }
        }

        // Removing the entry lets startDownload accept the same class again later, and
        // downloadNextPending keeps the presenter's queue moving; onComplete and onError follow
        // the same steps with their own status strings.
        override fun onCancel(downloadId: Int) {
            presenter?.apply {
                jsBridgeInjector?.execute(buildSyncProgressScript(mDownloadingCache[downloadId], "pause"), null)
                mDownloadingCache.remove(downloadId)
                downloadNextPending()
            }
        }

        override fun onProgress(downloadId: Int, status: Int, progress: String, speed: String) {
        }

        override fun onComplete(downloadId: Int) {
            presenter?.apply {
                jsBridgeInjector?.execute(buildSyncProgressScript(mDownloadingCache[downloadId], "success"), null)
                mDownloadingCache.remove(downloadId)
                downloadNextPending()
            }
        }

        override fun onError(downloadId: Int, message: String) {
            presenter?.apply {
                jsBridgeInjector?.execute(buildSyncProgressScript(mDownloadingCache[downloadId], "failure"), null)
                mDownloadingCache.remove(downloadId)
                downloadNextPending()
            }
        }
    }

    /**
     * Starts true and flips only when the scroll listener crosses the threshold, so the style
     * change runs once per crossing rather than on every scroll event.
     */
    private var isToolbarTransparent: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The status bar is drawn over the content from API 19, which is why setupToolbar adds its
        // height to the toolbar wrapper.
        if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        setContentView(R.layout.lessons_column)
        // handleIntent must run first so the column id is set before setupWebView and initData use
        // the presenter.
        handleIntent(intent)
        setupWebView()
        initData()
        EventBus.getDefault().register(this)
    }

    private fun handleIntent(intent: Intent?) {
        // A missing extra gives an empty column id, while a missing search type leaves the
        // previous search value in place.
        presenter?.columnId = intent?.getStringExtra("key_column_id") ?: ""
        val searchType = intent?.getStringExtra("KEY_SEARCH_TYPE")
        if (searchType != null) {
            presenter?.search = searchType
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // The activity is reused here: the ids are refreshed, data is loaded again, and the page
        // is reloaded with the JS-ready flag reset.
        handleIntent(intent)
        initData()
        jsBridge.setJsReady(false)
        column_content.reload()
    }

    private fun setupToolbar() {
        setSupportActionBar(column_toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        column_toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        var statusBarHeight = 0
        if (Build.VERSION.SDK_INT >= 19) {
            // Reads the platform status_bar_height dimension; if it is not found or the API is
            // below 19, the height stays 0.
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                statusBarHeight = resources.getDimensionPixelSize(resourceId)
            }
        }

        // Posting waits for layout so measuredHeight is set; for example, a 168px toolbar and a
        // 72px status bar give a 240px wrapper.
        window.decorView.post {
            toolbarHeight = column_toolbar.measuredHeight + statusBarHeight
            val params = column_toolbar_wrapper.layoutParams as FrameLayout.LayoutParams
            params.height = toolbarHeight
            column_toolbar_wrapper.layoutParams = params
        }
    }

    private fun setupWebView() {
        setupToolbar()
        column_content.settings.javaScriptEnabled = true
        column_content.settings.defaultTextEncodingName = "UTF-8"
        column_content.settings.loadsImagesAutomatically = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            column_content.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        // Appends the app's own agent string to the WebView default rather than replacing it.
        val userAgent = column_content.settings.userAgentString + AppInfo.getUserAgent(this)
        column_content.settings.userAgentString = userAgent
        if (presenter != null) {
            column_content.webViewClient = CoreWebViewClient(this)
        }
        column_content.loadUrl("file:///android_asset/dxy_hybrid/index.html")

        // Switch the toolbar between transparent and solid once the page scrolls past 450px
        column_content.setOnScrollChangeListener { view: View, scrollX: Int, scrollY: Int, oldX: Int, oldY: Int ->
            if (scrollY > 450 && isToolbarTransparent) {
                column_toolbar_wrapper.setBackgroundColor(resources.getColor(R.color.white))
                column_toolbar.navigationIcon = resources.getDrawable(R.drawable.titlebar_back_black)
                setActionBarTitle(presenter?.title)
                // The flag is passed before it flips, so going solid sets the top margin to
                // toolbarHeight and going back to transparent sets it to 0. For example, scrollY
                // 451 turns the toolbar solid, 449 turns it transparent again, and exactly 450
                // changes nothing.
                applyWebViewTopMargin(isToolbarTransparent)
                isToolbarTransparent = false
            } else if (scrollY < 450 && !isToolbarTransparent) {
                column_toolbar_wrapper.setBackgroundColor(resources.getColor(android.R.color.transparent))
                column_toolbar.navigationIcon = resources.getDrawable(R.drawable.titlebar_back_white)
                setActionBarTitle("")
                applyWebViewTopMargin(isToolbarTransparent)
                isToolbarTransparent = true
            }
        }

        // The injector is stored on the presenter so the download callbacks can run status scripts
        // through it; it wraps the WebView, the shared chrome client and a ColumnJsBridge bound to
        // the presenter.
        presenter?.jsBridgeInjector = JsBridgeInjector(column_content, jsBridge, ColumnJsBridge(presenter))
        presenter?.jsBridgeInjector?.inject()
    }

    private fun applyWebViewTopMargin(isTransparentToolbar: Boolean) {
        // Below KitKat the status bar is not translucent, so the margin is left as it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
        } else if (isTransparentToolbar) {
            val params = column_content.layoutParams as FrameLayout.LayoutParams
            params.setMargins(0, toolbarHeight, 0, 0)
            column_content.layoutParams = params
        } else {
            val params = column_content.layoutParams as FrameLayout.LayoutParams
            params.setMargins(0, 0, 0, 0)
            column_content.layoutParams = params
        }
    }

    private fun initData() {
        presenter?.loadDownloadClasses()
        presenter?.loadColumnInfo()
    }

    override fun openCourseDetail(coursePath: String?, title: String?) {
        // Uses columnId2, not the columnId set from the intent.
        val columnId = presenter?.columnId2 ?: ""
        if (coursePath != null) {
            // The course id is the text after the first slash, so "course/123" gives "123";
            // without a slash indexOf returns -1 and the whole path is kept.
            val courseId = coursePath.substring(coursePath.indexOf("/") + 1, coursePath.length)
            ClassActivity.startWithColumn(this, columnId, courseId, title ?: "", presenter?.search ?: "")
            presenter?.syncLatestCourse(courseId)
        }
    }

    override fun openPayment() {
        val columnId = presenter?.columnId2 ?: ""
        PayActivity.start(this, columnId, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 is handled: RESULT_OK reloads the page, result code 101 shows the
        // dialog with the pay-cancel strings, and any other code does nothing.
        if (requestCode == 1) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    jsBridge.setJsReady(false)
                    column_content.reload()
                }
                101 -> {
                    AlertDialog2.AlertDialogBuilder(this)
                            .setTitle(getString(R.string.lessons_pay_cancel))
                            .setMessage(getString(R.string.lessons_pay_cancel_hint))
                            .setNegativeText("")
                            .setListener(DismissDialogFunction)
                            .create()
                            .show()
                }
                else -> {}
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.lessons_share, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            R.id.share -> {
                // Sharing needs loaded column info; without it nothing is shown, but the item
                // still counts as handled.
                presenter?.columnInfo?.apply {
                    ShareDialog
                            .newInstance(title,
                                    description,
                                    logo,
                                    ApiConfig.baseUrl + "/client/column/" + id)
                            .show(supportFragmentManager, "ShareDialog")
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun bindDownloadService() {
        bindService(Intent(this, DownloadService::class.java),
                serviceConnection,
                Context.BIND_AUTO_CREATE)
    }

    override fun startDownload(classId: String, downloadUrl: String) {
        // The class id must parse as a Long or NumberFormatException is thrown; Long.hashCode
        // folds it to an Int (42 stays 42), so two large ids can share one download id.
        val id = classId.toLong().hashCode()
        val mDownloadingCache = presenter?.mDownloadingCache
        // A class already in the cache is ignored, so repeated taps do not start a second
        // download.
        if (mDownloadingCache?.get(id).isNullOrBlank()) {
            presenter?.mDownloadingCache?.put(id, classId)
            if (downloadService == null) {
                pendingDownloads.add(Pair(id, downloadUrl))
            } else {
                downloadService?.startDownload(id, downloadUrl)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        if (serviceBound) {
            // The flag is reset so a later onStop does not unbind again. Unbinding a connection
            // that is no longer bound throws IllegalArgumentException. After this,
            // bindDownloadService has to bind again.
            unbindService(serviceConnection)
            serviceBound = false
        }
    }

    fun setActionBarTitle(title: String?) {
        // A null title clears the toolbar title instead of leaving the old one.
        supportActionBar?.title = title ?: ""
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayPauseEvent(event: PlayPauseEvent) {
        // A null course id is passed on as an empty string; the same holds for the latest-course
        // event below.
        presenter?.syncAudioPlayStatus(event.courseId ?: "", event.isPlaying)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSyncLatestCourseEvent(event: SyncLatestCourseEvent) {
        presenter?.syncLatestCourse(event.courseId ?: "")
    }

    companion object {
        fun start(context: Context?, columnId: String, searchType: String = "") {
            val intent = Intent(context, ColumnActivity::class.java)
            intent.putExtra("key_column_id", columnId)
            // The search type defaults to an empty string, so this extra is always present and
            // handleIntent overwrites any earlier search with it.
            intent.putExtra("KEY_SEARCH_TYPE", searchType)
            context?.startActivity(intent)
        }
    }

    private object DismissDialogFunction : Function2<Dialog, Boolean, Unit> {
        /**
         * The dialog is dismissed whatever result it reports.
         */
        override fun invoke(dialog: Dialog, result: Boolean) {
            dialog.dismiss()
        }
    }

}
