package jsbridge

import android.webkit.WebChromeClient

/**
 * The WebView's chrome client; [injectName] is the name the bridge object has in the page.
 */
open class JsCallHandler(val injectName: String) : WebChromeClient()
