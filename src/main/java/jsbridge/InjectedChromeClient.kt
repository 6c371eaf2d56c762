package jsbridge

import android.webkit.WebChromeClient

/**
 * The WebView's chrome client; [injectName] is the name the bridge object has in the page.
 */
open class InjectedChromeClient(val injectName: String) : WebChromeClient()
