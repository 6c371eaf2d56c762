/*
 * inject() must run before the page loads so that the object exists in it. Page calls arrive on a
 * thread other than the main one and are reposted, so when the page calls in, dispatch() and the
 * listener run on the main thread. dispatch turns the parameter text into JSON and wraps the
 * callback id in a JsCallback that evaluates script in the page.
 */
package jsbridge

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebView
import org.json.JSONObject

/**
 * Puts the bridge object into the page under the chrome client's name. The page calls
 * `<name>.call(action, paramsJson, callbackId)`; the listener runs on the main thread and its answer
 * goes back as `window.<name>Callback(callbackId, result)`.
 */
class JsBridgeInjector(private val webView: WebView, private val chromeClient: InjectedChromeClient, private val listener: JsEventListener) {

    private val mainHandler = Handler(Looper.getMainLooper())

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    fun inject() {
        webView.settings.javaScriptEnabled = true
        webView.webChromeClient = chromeClient
        webView.addJavascriptInterface(this, chromeClient.injectName)
    }

    @JavascriptInterface
    fun call(action: String?, params: String?, callbackId: String?) {
        mainHandler.post { dispatch(action, params, callbackId) }
    }

    /** Runs one call of the page on the current (main) thread. */
    fun dispatch(action: String?, params: String?, callbackId: String?) {
        // Blank or malformed parameter text reaches the listener as null instead of failing the
        // call.
        val json = if (params.isNullOrBlank()) null else try {
            JSONObject(params)
        } catch (e: Exception) {
            null
        }
        // The page function is called only if it exists; quote() turns the id into a JS string
        // literal, for example a1 into "a1", and a null result is written as null.
        val callback = if (callbackId.isNullOrBlank()) null else JsCallback { result ->
            executeScript("window.${chromeClient.injectName}Callback && window.${chromeClient.injectName}Callback(" +
                    "${JSONObject.quote(callbackId)}, $result)", null)
        }
        listener.onEvent(action, json, callback)
    }

    fun execute(script: String, callback: ValueCallback<String>?) = executeScript(script, callback)

    fun executeScript(script: String, callback: ValueCallback<String>?) {
        // evaluateJavascript must be called on the UI thread, so any other thread posts the same
        // call and returns at once, which lets a listener answer from any thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { executeScript(script, callback) }
            return
        }
        webView.evaluateJavascript(script, callback)
    }
}
