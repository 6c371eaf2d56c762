/*
 * Chrome client that dispatches a bridge-ready DOM event through a javascript: URL once a page
 * reaches 100% progress.
 */
package web.bridge

import android.webkit.WebView
import jsbridge.InjectedChromeClient

open class JsBridgeChromeClient(injectName: String) : InjectedChromeClient(injectName) {

    /**
     * Set to true after the event fires; calling setJsReady(false) lets it fire again at the next
     * full load.
     */
    private var jsReady = false

    fun setJsReady(ready: Boolean) {
        this.jsReady = ready
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)

        if (newProgress == 100 && !jsReady) {
            view.loadUrl("javascript: var _event = document.createEvent('HTMLEvents');"
                    + "_event.initEvent('DXYJSBridgeReady', true, true);"
                    + "document.dispatchEvent(_event);")
            jsReady = true
        }
    }


}
