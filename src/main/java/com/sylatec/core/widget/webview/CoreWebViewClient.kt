package com.sylatec.core.widget.webview

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class CoreWebViewClient(
    private var context: Context? = null,
    private var listener: PageListener? = null
) : WebViewClient() {

    // Tracks redirects so that the finished callback only fires for the final page
    private var initialLoad = true
    private var redirected = false

    abstract class PageListener {
        open fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        }

        open fun onPageFinished(view: WebView?, url: String?) {
        }
    }

    /**
     * Page start/finish listener of the hybrid pages; it is told through a PageListener.
     */
    interface PageLoadListener {
        fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?)

        fun onPageFinished(view: WebView?, url: String?)
    }

    constructor(context: Context?, listener: PageLoadListener) : this(context, object : PageListener() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) = listener.onPageStarted(view, url, favicon)

        override fun onPageFinished(view: WebView?, url: String?) = listener.onPageFinished(view, url)
    })

    /**
     * Any override after the first one in a load marks it as redirected, so onPageFinished is
     * held back for the intermediate page.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, urlString: String?): Boolean {
        if (!initialLoad) {
            redirected = true
        }
        initialLoad = false
        return UrlHandler.handleUrl(view, urlString, context)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        if (!initialLoad) {
            redirected = true
        }
        initialLoad = false
        // request.url exists only from Lollipop on. Older devices get the default WebViewClient
        // behaviour.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UrlHandler.handleUrl(view, request?.url.toString(), context)
        } else {
            super.shouldOverrideUrlLoading(view, request)
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        initialLoad = false
        listener?.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (!redirected) {
            initialLoad = true
        }
        // onPageFinished fires only for a load with no redirect. Otherwise the flag is cleared so
        // a later finish can report.
        if (initialLoad && !redirected) {
            listener?.onPageFinished(view, url)
        } else {
            redirected = false
        }
    }

}
