/*
 * Decides whether a URL that a WebView is about to load is taken over by the app. Links on the API
 * host stay in a CoreWebActivity, and links with the dxy-gaia scheme go out as a view intent.
 * Anything else returns false and is left to the WebView.
 */
package com.sylatec.core.widget.webview

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import app.api.ApiConfig
import com.sylatec.core.base.BaseApplication

object UrlHandler {
    fun handleUrl(view: WebView?, urlString: String?, context: Context?): Boolean {
        // A null URL counts as handled, so the caller's WebView loads nothing.
        if (urlString == null) {
            return true
        }

        var handled = false
        val uri = Uri.parse(urlString)

        if (uri.host == ApiConfig.host) {
            handled = true

            // Inside a CoreWebActivity the same WebView loads the page. From any other context a
            // new CoreWebActivity is started from that context.
            if (context is CoreWebActivity) {
                view?.loadUrl(urlString)
            } else {
                // With no context, the application instance starts the activity.
                CoreWebActivity.IntentStarter(url = urlString).start(context ?: BaseApplication.instance)
            }
        } else if (uri.scheme == "dxy-gaia") {
            handled = true
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(urlString)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            BaseApplication.instance.startActivity(intent)
        }

        return handled
    }
}
