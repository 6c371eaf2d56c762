/*
 * A Robolectric shadow that lets WebView code meet a page with working script. Loads are posted to
 * the main looper and done in open(), which fetches the page, defines a stub per registered bridge
 * and fires the client callbacks. Each script run goes through run(), whose flush() replays the
 * page's queued bridge calls on the real objects by reflection. The HtmlUnit client and its
 * window, the bridge map and the last URL kept for reload persist across loads.
 */
package backend

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebView
import app.cookie.WebCookies
import org.htmlunit.BrowserVersion
import org.htmlunit.Page
import org.htmlunit.StringWebResponse
import org.htmlunit.WebClient
import org.htmlunit.WebConnection
import org.htmlunit.WebRequest
import org.htmlunit.WebResponse
import org.htmlunit.WebResponseData
import org.htmlunit.html.HtmlElement
import org.htmlunit.html.HtmlPage
import org.htmlunit.util.NameValuePair
import org.json.JSONArray
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView
import java.net.HttpURLConnection
import java.net.URL

/**
 * The WebView's engine in tests and in the start command: Robolectric's WebView runs no script, so the page that
 * the app loads runs in HtmlUnit (with a DOM). As on a device, the objects that the app adds with
 * addJavascriptInterface are in each page under their names (their calls reach the object's @JavascriptInterface
 * methods after each run of the page's script), what the app evaluates or loads as `javascript:` runs in the page,
 * and the clients hear the page start, progress 100 and the page finish. `file:///android_asset/` is the app's assets.
 * A page loaded again into the same window still sees the objects of the page before, as a device's page does from its
 * start. Pages come from the backend through the JDK's HTTP client, with the cookies that the app keeps in WebCookies.
 */
@Implements(WebView::class)
class ScriptedWebView : ShadowWebView() {
    @RealObject
    private lateinit var view: WebView
    private val client = WebClient(BrowserVersion.CHROME).apply {
        // Script errors do not throw, so a faulty page still finishes loading and its callbacks
        // still fire.
        options.isThrowExceptionOnScriptError = false
        // pages come through the JDK's HTTP client: android-all's own org.apache.http classes hide HtmlUnit's
        webConnection = object : WebConnection {
            override fun getResponse(request: WebRequest): WebResponse {
                val http = request.url.openConnection() as HttpURLConnection
                request.additionalHeaders.forEach { (name, value) -> http.setRequestProperty(name, value) }
                // as a device's WebView, each request sends the cookies that the app stored for its URL
                WebCookies.getCookies(request.url.toString()).joinToString(";").let { if (it.isNotEmpty()) http.setRequestProperty("Cookie", it) }
                // Status 400 and up reads the error stream, so the page also gets error bodies; a
                // missing stream becomes an empty body.
                val body = (if (http.responseCode < 400) http.inputStream else http.errorStream)?.use { it.readBytes() }
                // headerFields lists the status line under a null key, hence the filter; each
                // value of a repeated header becomes its own pair.
                val headers = http.headerFields.filterKeys { it != null }.flatMap { (name, values) -> values.map { NameValuePair(name, it) } }
                return WebResponse(WebResponseData(body ?: ByteArray(0), http.responseCode, http.responseMessage ?: "", headers), request, 0)
            }

            override fun close() {}
        }
    }
    /**
     * Keeps registration order; adding another object under the same name replaces the earlier
     * one.
     */
    private val bridges = LinkedHashMap<String, Any>()
    private var url: String? = null
    private val main = Handler(Looper.getMainLooper())

    val page: HtmlPage get() = client.currentWindow.enclosedPage as HtmlPage

    @Implementation
    override fun addJavascriptInterface(obj: Any, name: String) {
        super.addJavascriptInterface(obj, name)
        bridges[name] = obj
    }

    @Implementation
    override fun loadUrl(url: String) {
        super.loadUrl(url)
        // A javascript: URL runs at once in the current page; any other URL loads after the
        // current main-looper task.
        if (url.startsWith("javascript:")) run(url.removePrefix("javascript:")) else main.post { open(url) }
    }

    @Implementation
    override fun reload() {
        super.reload()
        url?.let { main.post { open(it) } }
    }

    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        super.evaluateJavascript(script, callback)
        // The script runs synchronously, so the callback gets the result before evaluateJavascript
        // returns.
        val result = run(script)
        callback?.onReceiveValue(result)
    }

    /** Loads the page after the caller's task, as a device does; the objects added until then are in it. */
    private fun open(url: String) {
        this.url = url
        webViewClient?.onPageStarted(view, url, null)
        val dp = view.resources.displayMetrics
        // Width in CSS pixels; for example, 1080 px at density 3 gives 360.
        client.currentWindow.innerWidth = (dp.widthPixels / dp.density).toInt()
        if (url.startsWith(ASSETS)) {
            val html = view.context.assets.open(url.removePrefix(ASSETS)).reader().readText()
            client.loadWebResponseInto(StringWebResponse(html, URL(url)), client.currentWindow)
        } else {
            client.getPage<Page>(url)
        }
        // Each stub method pushes [object name, method name, ...arguments] onto window.__calls
        // instead of reaching Java, and flush() later replays the queue. For example, call(a, b,
        // c) on a bridge becomes one entry of five items.
        bridges.forEach { (name, obj) ->
            val methods = obj.javaClass.methods.filter { it.isAnnotationPresent(JavascriptInterface::class.java) }
                .joinToString(",") { "${it.name}: function () { __calls.push(['$name', '${it.name}'].concat([].slice.call(arguments))); }" }
            run("window.__calls = window.__calls || []; window.$name = {$methods};")
        }
        // Progress and finish are reported only after the stubs exist, so listeners can already
        // call into the bridge.
        webChromeClient?.onProgressChanged(view, 100)
        webViewClient?.onPageFinished(view, url)
    }

    /** Runs a script in the page, follows a page change it asked for, then hands the page's calls to the app's objects. */
    fun run(script: String): String? {
        val result = page.executeJavaScript(script).javaScriptResult?.toString()
        // Finishes navigations the script started, such as a location change, before the queue is
        // drained.
        client.loadDownloadedResponses()
        flush()
        return result
    }

    /** Taps the first element of the page whose own text starts with [text], and lets the app answer. */
    fun tap(text: String) {
        // text() matches the element's own text nodes, so text inside a child element does not
        // count; first() throws when nothing matches.
        page.getByXPath<HtmlElement>("//*[starts-with(text(), '$text')]").first().click<Page>()
        flush()
        // Runs the main-looper work the tap caused, such as calls the bridge reposted.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun flush() {
        if (page.executeJavaScript("typeof __calls").javaScriptResult != "object") return
        // splice(0) reads and empties the queue in one step, so each call is delivered once.
        val calls = JSONArray(page.executeJavaScript("JSON.stringify(__calls.splice(0))").javaScriptResult.toString())
        for (i in 0 until calls.length()) {
            val call = calls.getJSONArray(i)
            val obj = bridges.getValue(call.getString(0))
            // Arguments after the two names become strings, numbers included, and null stays null.
            // The method is chosen by name and argument count, so a bridge method must take only
            // String parameters.
            val args = (2 until call.length()).map { if (call.isNull(it)) null else call.getString(it) }
            obj.javaClass.methods.first { it.name == call.getString(1) && it.parameterCount == args.size }
                .invoke(obj, *args.toTypedArray())
        }
    }

    companion object {
        private const val ASSETS = "file:///android_asset/"

        @JvmStatic
        fun of(view: WebView): ScriptedWebView = Shadow.extract(view)

        /** The text that the page shows. */
        @JvmStatic
        fun text(view: WebView): String = of(view).page.asNormalizedText()
    }
}
