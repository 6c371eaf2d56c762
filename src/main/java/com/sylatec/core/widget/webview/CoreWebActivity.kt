/*
 * Shows a web page in a WebView with a toolbar, a progress bar and a JavaScript bridge, using the
 * title and URL passed as intent extras. onCreate reads the extras, wires up the page client, the
 * settings and the bridge, and then loads the URL. The page client and BridgeChromeClient drive
 * the progress bar and a bridgeReady flag that decides when the DXYJSBridgeReady event is sent,
 * and every path that starts a new load clears that flag first. JavaScript calls reach
 * WebViewBridgeHandler, which calls back here to open a native screen or to pick, compress and
 * upload images, whose results return through the saved JsCallback.
 */
package com.sylatec.core.widget.webview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import app.api.ErrorObserver
import app.api.SchedulerTransformer
import app.util.AppInfo
import app.util.ImageUtil
import com.sylatec.core.base.BaseActivity
import com.sylatec.core.component.takeimage.TakeImageActivity
import com.sylatec.core.http.upload.FileUploader
import com.sylatec.core.model.H5UploadInfo
import com.sylatec.core.widget.CoreLoadingDialogFragment
import com.google.gson.Gson
import jsbridge.JsBridgeInjector
import jsbridge.InjectedChromeClient
import jsbridge.JsCallback
import jsbridge.JsEventListener
import kotlinx.android.synthetic.main.core_activity_web.*
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import com.sylatec.gaia.R.drawable
import com.sylatec.gaia.R.id
import com.sylatec.gaia.R.layout
import io.reactivex.Observable
import retrofit2.Response
import router.Router
import java.io.File

/**
 * 加强版WebView
 */
open class CoreWebActivity : BaseActivity(), WebViewBridgeHandler.JsBridgeListener {

    companion object {
        private const val PARAM_URL = "PARAM_URL"
        private const val PARAM_TITLE = "PARAM_TITLE"
        /**
         * Lets onActivityResult tell the image picker's result apart from other results.
         */
        private const val REQUEST_CODE_UPLOAD = 0x01
    }

    protected lateinit var webView: WebView
    private lateinit var title: String // WebView 标题
    private lateinit var url: String  // WebView 地址
    private lateinit var bridge: JsBridgeInjector // 注入Android JS交互类
    private var customView: View? = null // 自定义View
    /**
     * Start value for the next progress animation. It is copied from the bar just before each
     * animation so the bar moves on from what it currently shows.
     */
    private var lastProgress = 0
    /**
     * Built when the activity is constructed, so the page client callbacks, onBackPressed and
     * reloadWebView can reset its ready flag at any time.
     */
    private var chromeClient: BridgeChromeClient = BridgeChromeClient("DXYJSBridge") // JS交互类
    /**
     * uploadInfo and uploadCallback are kept between onImageUpload and the picker result, because
     * the upload only starts after TakeImageActivity returns.
     */
    private var uploadInfo: H5UploadInfo? = null // 上传参数
    private var uploadCallback: JsCallback? = null // 上传列表回调
    private var gson = Gson()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layout.core_activity_web)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of web contents is enabled only when the app is built debuggable.
            WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        }
        // The extras must be read before setupViews, because createJsHandler captures url.
        readIntentParams()
        setupViews()
        web_webView.loadUrl(url)
    }




    private fun readIntentParams() {
        // A missing extra becomes an empty string, so both lateinit fields are always set before
        // use.
        title = intent?.getStringExtra(PARAM_TITLE) ?: ""
        url = intent?.getStringExtra(PARAM_URL) ?: ""
    }

    private fun setupViews() {
        setSupportActionBar(web_toolbar)
        supportActionBar?.title = title
        web_toolbar.setNavigationIcon(drawable.titlebar_back_black)

        webView = web_webView
        // 设置WebViewClient
        webView.webViewClient = CoreWebViewClient(
                this,
                object : CoreWebViewClient.PageListener() {

                    override fun onPageStarted(view: WebView?, pageUrl: String?, bitmap: Bitmap?) {
                        web_progressbar.visibility = View.VISIBLE
                        // Each new page load clears the flag, so the ready event is sent again
                        // once this page reaches 100%.
                        chromeClient.setBridgeReady(false)
                    }

                    override fun onPageFinished(view: WebView?, pageUrl: String?) {
                        // Animates from the bar's current value up to 100, then resets the bar to
                        // zero and hides it.
                        lastProgress = web_progressbar.progress
                        animateProgress(100, true)
                    }
                })
        configureWebSettings()
        // 注入JS交互类
        bridge = JsBridgeInjector(webView, chromeClient, createJsHandler())
        bridge.inject()
    }

    /**
     * JS交互回调
     */
    open fun createJsHandler(): JsEventListener {
        // Open so subclasses can supply their own handler. The default one gets this activity as
        // its listener and the page URL for pageInit.
        return WebViewBridgeHandler(this, url, gson)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebSettings() {
        val webSettings = findViewById<WebView>(id.web_webView).settings
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A page loaded over HTTPS may not load HTTP resources.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        webSettings.defaultTextEncodingName = "UTF-8"
        webSettings.loadWithOverviewMode = true  // 自适应屏幕
        webSettings.useWideViewPort = true // 使用宽视口
        webSettings.javaScriptEnabled = true // 启用JavaScript
        webSettings.javaScriptCanOpenWindowsAutomatically = true //执行js的window.open方法
        webSettings.domStorageEnabled = true  //启用站点的本地存储。
        webSettings.loadsImagesAutomatically = true // 自动加载图片
        webSettings.mediaPlaybackRequiresUserGesture = true
        // Appends to the WebView's default user agent instead of replacing it, so the default
        // stays as the prefix.
        webSettings.userAgentString += AppInfo.getUserAgent(this) // 拼接User Agent
    }

    /**
     * 返回键监听，WebView 可后退时后退，否则关闭界面
     */
    override fun onBackPressed() {
        if (web_webView.canGoBack()) {
            // Going back loads another page, so the ready event has to be sent again for it.
            chromeClient.setBridgeReady(false)
            web_webView.goBack()
        } else {
            finish()
        }
    }

    /**
     * Animates the bar from lastProgress to progress over 300 ms. With hideOnEnd set, the bar is
     * zeroed and hidden when the animation ends, so the next load starts from empty. For example,
     * a bar at 40 with progress 70 animates from 40 to 70.
     */
    private fun animateProgress(progress: Int, hideOnEnd: Boolean) {
        ObjectAnimator.ofInt(web_progressbar, "progress", lastProgress, progress)
                .apply {
                    duration = 300
                    interpolator = DecelerateInterpolator()
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            if (hideOnEnd) {
                                web_progressbar.progress = 0
                                web_progressbar.visibility = View.GONE
                            }
                        }
                    })
                    start()
                }
    }

    /**
     *  H5 跳转原生页面
     */
    @Throws(JSONException::class)
    override fun onJumpToNative(type: String?, json: JSONObject?) {
        // Only the detailForColumn type is handled; any other type does nothing.
        when (type) {
            "detailForColumn" -> { // 专栏介绍
                // getString throws JSONException when pathname is absent, and the declared @Throws
                // passes it on to the caller.
                val pathname = json?.getString("pathname")
                pathname?.let {
                    // The column id is the text after the last slash: "/column/123" gives "123".
                    // With no slash, lastIndexOf returns -1 and the whole pathname is used.
                    val i = pathname.lastIndexOf("/")
                    val columnId = pathname.substring(i + 1, pathname.length)
                    Router.get().withString("key_column_id", columnId)
                            .navigate(this, "lesson/column").execute()
                }
            }
        }
    }

    /**
     * 文件上传
     */
    override fun onImageUpload(uploadInfo: H5UploadInfo, callback: JsCallback?) {
        this.uploadInfo = uploadInfo
        this.uploadCallback = callback
        // Only the common file upload type opens the picker. For any other type the info and
        // callback are stored, but nothing starts.
        if (uploadInfo.type == H5UploadInfo.TYPE_COMMON_FILE_UPLOAD) {
            // A null maxNumber limits the pick to one image.
            TakeImageActivity.start(this, REQUEST_CODE_UPLOAD, uploadInfo.maxNumber ?: 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_UPLOAD && resultCode == Activity.RESULT_OK) {
            // A cancelled pick or a missing image array leaves the stored callback unused, and
            // nothing is uploaded.
            data?.getStringArrayExtra("PARAM_ALL_IMAGE")?.let {
                uploadImages(it)
            }
        }
    }

    private fun uploadImages(paths: Array<String>) {
        // The dialog shows 0% before the first file starts.
        showUploadProgress(0)
        // Each path is compressed and then uploaded in turn by concatMap, so the responses stay in
        // the order the images were picked. toList waits for every upload and emits a single list.
        // The progress text gives the percent of the file being uploaded, not of the whole batch:
        // 512 of 2048 bytes shows 25%.
        Observable.fromArray(*paths)
                .map { ImageUtil.compressImage(it) }
                .concatMap { newFilePath ->
                    FileUploader.getInstance().uploadFileToUrl(
                            File(newFilePath),
                            uploadInfo!!.url!!,
                            uploadInfo?.data) { current, max ->
                        val percent: Int = (current * 100 / max).toInt()
                        showUploadProgress(percent)
                    }
                }
                .toList().toObservable()
                .compose(SchedulerTransformer())
                .subscribe(object : ErrorObserver<List<Response<ResponseBody>>>() {
                    override fun onNext(value: List<Response<ResponseBody>>) {
                        super.onNext(value)
                        hideLoadingDialog()
                        // Each response body is inserted raw into the images array, so every body
                        // must itself be valid JSON. For the bodies {"a":1} and {"b":2} the
                        // callback gets {code:200, images:[{"a":1},{"b":2}]}. A null body becomes
                        // the literal null.
                        val json = JSONObject("{code:200, images:[${value.joinToString(",") { "${it.body()?.string()}" }}]}")
                        uploadCallback?.call(json)
                    }
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        hideLoadingDialog()
                        // On failure the JavaScript callback is dropped and never called.
                        uploadCallback = null
                    }
                })
    }

    private fun showUploadProgress(progress: Int) {
        CoreLoadingDialogFragment.showLoading("上传中... " + progress + "%", supportFragmentManager)
    }

    private fun hideLoadingDialog() {
        CoreLoadingDialogFragment.dismissLoading(supportFragmentManager)
    }

    /**
     * 自定义WebChromeClient
     */
    inner class BridgeChromeClient(injectedName: String) : InjectedChromeClient(injectedName) {

        private var bridgeReady = false // 是否已派发 DXYJSBridgeReady 事件

        // 设置 DXYJSBridgeReady 事件是否已派发
        fun setBridgeReady(ready: Boolean) {
            bridgeReady = ready
        }

        override fun onReceivedTitle(view: WebView?, pageTitle: String?) {
            super.onReceivedTitle(view, pageTitle)
            // The toolbar takes the WebView's title only when it is non-empty, so a page without a
            // title keeps the title from the intent extras.
            if (!TextUtils.isEmpty(findViewById<WebView>(id.web_webView).title)) {
                supportActionBar?.title = findViewById<WebView>(id.web_webView).title
            }
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // Each progress step animates on from the bar's current value.
            lastProgress = web_progressbar.progress
            animateProgress(newProgress, false)
            // At 100 the DXYJSBridgeReady event is sent to the document once. bridgeReady then
            // blocks repeats until a new page start, a back navigation or a reload clears it.
            if (newProgress == 100 && !bridgeReady) {
                view?.loadUrl("javascript: var _event = document.createEvent('HTMLEvents');_event.initEvent('DXYJSBridgeReady', true, true);" + "document.dispatchEvent(_event);")
                bridgeReady = true
            }
        }

        override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
            super.onShowCustomView(view, callback)
            // if a view already exists then immediately terminate the new one
            if (customView != null) {
                callback?.onCustomViewHidden()
                return
            }
            // The custom view replaces the WebView in the root layout, the toolbar is hidden and
            // the screen is forced into landscape; onHideCustomView undoes each of these steps.
            customView = view
            findViewById<LinearLayout>(id.web_rootView).addView(customView)
            findViewById<WebView>(id.web_webView).visibility = View.GONE
            supportActionBar?.hide()
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }

        override fun onHideCustomView() {
            // The WebView is made visible even when no custom view is held.
            findViewById<WebView>(id.web_webView).visibility = View.VISIBLE
            if (customView == null) {
                return
            }
            findViewById<LinearLayout>(id.web_rootView).removeView(customView)
            customView = null

            supportActionBar?.show()
            // Orientation is set back to portrait.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            super.onHideCustomView()
        }
    }

    protected fun reloadWebView() {
        // Cleared before reloading, so the ready event is sent again for the reloaded page.
        chromeClient.setBridgeReady(false)
        webView.reload()
    }

    /**
     * Builds the intent for this activity. A null title or url reaches readIntentParams as a
     * missing extra and becomes empty there.
     */
    class IntentStarter(private val title: String? = "", private val url: String? = "") {

        fun start(context: Context?) {
            // Does nothing when the context is null.
            context?.startActivity(createIntent(context))
        }

        fun startForResult(fragment: Fragment, requestCode: Int) {
            fragment.startActivityForResult(createIntent(fragment.context), requestCode)
        }

        private fun createIntent(context: Context?): Intent {
            val intent = Intent(context, CoreWebActivity::class.java)
            intent.putExtra(PARAM_TITLE, title)
            intent.putExtra(PARAM_URL, url)
            return intent
        }
    }
}
