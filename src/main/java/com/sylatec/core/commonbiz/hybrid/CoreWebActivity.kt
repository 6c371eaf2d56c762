/*
 * Hosts a web page in a WebView with a toolbar, a progress bar and a JavaScript bridge. onCreate
 * reads the intent extras, builds the views and bridge, then loads either the given URL or a
 * resolved local index.html. Progress is animated from two places: the web view client on page
 * start and finish, and the inner chrome client on each progress change. Both share lastProgress
 * as the starting point of the animation. The chrome client's bridgeReadySent flag is cleared
 * before every new navigation (page start, back, reload), so the ready event goes out at most once
 * per page. WebParams builds the launch intent, whose keys readIntentExtras reads back.
 */
package com.sylatec.core.commonbiz.hybrid

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ProgressBar

import app.util.AppInfo
import com.sylatec.core.base.BaseActivity
import com.sylatec.core.widget.webview.CoreWebViewClient
import jsbridge.InjectedChromeClient
import jsbridge.JsBridgeInjector
import jsbridge.JsEventListener
import local.LocalPageResolver
import com.sylatec.gaia.R

open class CoreWebActivity : BaseActivity() {

  protected lateinit var url: String
  protected lateinit var search: String
  protected lateinit var webView: WebView

  private lateinit var title: String
  private var remoteUrl = false // if true, url is loaded directly

  private lateinit var bridge: JsBridgeInjector
  private var customView: View? = null
  /**
   * Bar value captured just before each animation, so the next animation starts from where the bar
   * is rather than from zero.
   */
  private var lastProgress = 0

  private var fixedTitle = false

  /**
   * One instance is shared by the bridge injector and by the page-start, back and reload paths
   * that reset its ready flag.
   */
  private var chromeClient = BridgeWebChromeClient("DXYJSBridge")

  /**
   * Receives every onActivityResult and is handed to the bridge handler as its ActivityHost.
   */
  private val activityResultHelper = ActivityResultDelegate(this)

  private var backIconRes: Int = R.drawable.titlebar_back_black
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.core_activity_web)

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // Remote debugging of web contents is on only when the application flags mark the build
      // debuggable.
      WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
    }

    // Extras must be read before setupWebView, because the toolbar title, the back icon and the
    // bridge handler all use them.
    readIntentExtras()
    setupWebView()

    // load page
    val url = if (remoteUrl) {
      this.url
    } else {
      // In local mode url is not loaded, but url and search still reach the bridge handler through
      // createBridgeHandler.
      LocalPageResolver.getInstance().getPageUrl(this, "index.html")
    }
    findViewById<WebView>(R.id.web_webView).loadUrl(url)
  }

  private fun readIntentExtras() {
    // A missing intent or extra yields empty strings or the current defaults, so every lateinit
    // field is set here.
    title = intent?.getStringExtra(PARAM_TITLE) ?: ""
    url = intent?.getStringExtra(PARAM_URL) ?: ""
    search = intent?.getStringExtra(PARAM_SEARCH) ?: ""
    remoteUrl = intent?.getBooleanExtra(PARAM_REMOTE_URL, false) ?: false
    backIconRes = intent?.getIntExtra(PARAM_BACK_ICON, backIconRes) ?: backIconRes
    fixedTitle = intent?.getBooleanExtra(PARAM_IS_FIXED_TITLE, fixedTitle) ?: fixedTitle
  }

  private fun setupWebView() {
    initToolbar(findViewById(R.id.web_toolbar))
    supportActionBar?.title = title
    findViewById<Toolbar>(R.id.web_toolbar).setNavigationIcon(backIconRes)

    // Assigned here because reloadPage and subclasses use this field.
    webView = findViewById(R.id.web_webView)
    findViewById<WebView>(R.id.web_webView).webViewClient = CoreWebViewClient(this, object : CoreWebViewClient.PageLoadListener {
      override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        findViewById<ProgressBar>(R.id.web_progressbar).visibility = View.VISIBLE
        // A new navigation needs its own ready event, so the flag is cleared as soon as loading
        // starts.
        chromeClient.setBridgeReadySent(false)
      }

      override fun onPageFinished(view: WebView?, url: String?) {
        lastProgress = findViewById<ProgressBar>(R.id.web_progressbar).progress
        // For example, a bar at 70 runs from 70 to 100 over 300 ms, then resets to 0 and
        // disappears.
        animateProgress(100, true)
      }
    })
    configureWebSettings()
    // Created after the settings, so JavaScript is already enabled. The handler comes from the
    // overridable factory.
    bridge = JsBridgeInjector(findViewById(R.id.web_webView), chromeClient, createBridgeHandler())
    bridge.inject()
  }

  /**
   * Subclasses may supply another listener. The cast requires the object from
   * getActivityResultHelper to implement ActivityHost.
   */
  open fun createBridgeHandler(): JsEventListener = BridgeHandler(
      getActivityResultHelper() as ActivityHost, url, search, remoteUrl
  )

  open fun getActivityResultHelper(): ActivityResultDelegate = activityResultHelper

  @SuppressLint("SetJavaScriptEnabled")
  private fun configureWebSettings() {
    findViewById<WebView>(R.id.web_webView).settings.run {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
      }
      defaultTextEncodingName = "UTF-8"
      loadWithOverviewMode = true
      useWideViewPort = true
      javaScriptEnabled = true
      javaScriptCanOpenWindowsAutomatically = true
      domStorageEnabled = true
      loadsImagesAutomatically = true
      mediaPlaybackRequiresUserGesture = true

      // The app's agent text is appended to the WebView default instead of replacing it.
      userAgentString = userAgentString + AppInfo.getUserAgent(this@CoreWebActivity)
    }
  }

  override fun onBackPressed() {
    // Back walks the web history first and finishes only when none is left. Clearing the flag lets
    // the earlier page get a fresh ready event.
    if (findViewById<WebView>(R.id.web_webView).canGoBack()) {
      chromeClient.setBridgeReadySent(false)
      findViewById<WebView>(R.id.web_webView).goBack()
    } else {
      this.finish()
    }
  }

  private fun animateProgress(progress: Int, hideWhenDone: Boolean) {
    val animator = ObjectAnimator.ofInt(findViewById<ProgressBar>(R.id.web_progressbar), "progress", lastProgress, progress)
    animator.duration = 300
    animator.interpolator = DecelerateInterpolator()
    animator.addListener(object : AnimatorListenerAdapter() {
      override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        // Only the page-finished call hides the bar. Intermediate progress updates leave it
        // visible.
        if (hideWhenDone) {
          findViewById<ProgressBar>(R.id.web_progressbar).progress = 0
          findViewById<ProgressBar>(R.id.web_progressbar).visibility = View.GONE
        }
      }
    })
    animator.start()
  }

  /**
   * WebChromeClient
   *
   */
  @Suppress("CanBeParameter")
  inner class BridgeWebChromeClient(injectedName: String) : InjectedChromeClient(injectedName) {

    /**
     * True once the ready event has been dispatched for the current page.
     */
    private var bridgeReadySent: Boolean = false

    /**
     * 通知页面加载过程已经注入完毕
     * @param bridgeReadySent
     */
    fun setBridgeReadySent(bridgeReadySent: Boolean) {
      this.bridgeReadySent = bridgeReadySent
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
      super.onReceivedTitle(view, title)
      // Reads the WebView's own title, not the parameter. An empty title keeps the previous
      // toolbar text, and fixedTitle blocks replacement entirely.
      if (!fixedTitle && !TextUtils.isEmpty(findViewById<WebView>(R.id.web_webView).title)) {
        supportActionBar?.title = findViewById<WebView>(R.id.web_webView).title
      }
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
      super.onProgressChanged(view, newProgress)
      lastProgress = findViewById<ProgressBar>(R.id.web_progressbar).progress
      // Every update animates from the current bar value to the new one, e.g. 40 to 65, without
      // hiding the bar.
      animateProgress(newProgress, false)
      // At 100 with the flag clear, a script dispatches a bubbling, cancelable DOM event on the
      // document. The flag is then set even when view is null.
      if (newProgress == 100 && !bridgeReadySent) {
        if (view != null) {
          val injection =
            "javascript: var _event = document.createEvent('HTMLEvents');_event.initEvent('DXYJSBridgeReady', true, true);document.dispatchEvent(_event);"
          @Suppress("DEPRECATION") view.loadUrl(injection)
        }

        // need only be send once per page
        bridgeReadySent = true
      }
    }

    override fun onShowCustomView(
        view: View?,
        callback: WebChromeClient.CustomViewCallback?
    ) {
      super.onShowCustomView(view, callback)
      // Only one custom view is kept. A second request is refused at once by telling its callback
      // the view is hidden.
      if (customView != null) {
        callback?.onCustomViewHidden()
        return
      }
      customView = view
      // The custom view is added to the root layout in place of the hidden WebView, with no action
      // bar and the screen forced to landscape.
      findViewById<LinearLayout>(R.id.web_rootView).addView(customView)
      findViewById<WebView>(R.id.web_webView).visibility = View.GONE
      supportActionBar?.hide()
      requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    override fun onHideCustomView() {
      // The WebView is shown again even when no custom view is tracked. Restoring always forces
      // portrait, not the earlier orientation.
      findViewById<WebView>(R.id.web_webView).visibility = View.VISIBLE
      if (customView == null) {
        return
      }
      findViewById<LinearLayout>(R.id.web_rootView).removeView(customView)
      customView = null
      supportActionBar?.show()
      requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
      super.onHideCustomView()
    }
  }

  /**
   * WebView散装参数
   *
   * @property title 标题
   * @property url 资源路径
   * @property search 搜索参数
   * @property remoteUrl 是否是远程资源
   * @property fixedTitle web页加载后，是否保持标题不被替换为web页title
   * @property backIcon 返回按钮Icon
   */
  class WebParams(
    private val title: String = "",
    private val url: String = "",
    private val search: String = "",
    private val remoteUrl: Boolean? = false,
    private val fixedTitle: Boolean = false,
    private val backIcon: Int? = R.drawable.titlebar_back_black
  ) {
    /**
     * A null context starts nothing.
     */
    fun start(context: Context?) {
      context?.run { startActivity(createIntent(context)) }
    }

    /**
     * Extras use the same keys that readIntentExtras reads. The target is always CoreWebActivity
     * itself.
     */
    private fun createIntent(context: Context?) =
      // title,url,search,remoteUrl,fixedTitle,backIcon
      // String,String,String,Boolean,Boolean,Int
      Intent(context, CoreWebActivity::class.java).apply {
        putExtra(PARAM_TITLE, title) // title
        putExtra(PARAM_URL, url) // url
        putExtra(PARAM_SEARCH, search) // search
        putExtra(PARAM_REMOTE_URL, remoteUrl) // remoteUrl
        putExtra(PARAM_IS_FIXED_TITLE, fixedTitle) // fixedTitle
        putExtra(PARAM_BACK_ICON, backIcon) // backIcon
      }
  }

  companion object {
    private const val PARAM_TITLE = "PARAM_TITLE" // String
    private const val PARAM_URL = "PARAM_URL" // String
    private const val PARAM_SEARCH = "PARAM_SEARCH" // String
    private const val PARAM_REMOTE_URL = "PARAM_REMOTE_URL" // Boolean
    private const val PARAM_IS_FIXED_TITLE = "PARAM_IS_FIXED_TITLE" // Boolean
    private const val PARAM_BACK_ICON = "PARAM_BACK_ICON" // Int
  }

  override fun onActivityResult(
      requestCode: Int,
      resultCode: Int,
      data: Intent?
  ) {
    super.onActivityResult(requestCode, resultCode, data)
    // Forwarded after the base class handles the result, so the delegate given to the bridge
    // handler sees every result.
    activityResultHelper.handleActivityResult(requestCode, resultCode, data)
  }

  protected fun reloadPage() {
    // Clearing the flag first lets the reloaded page receive the ready event again.
    chromeClient.setBridgeReadySent(false)
    webView.reload()
  }
}
