/*
 * Subclasses branch on the action name; params is null when the page sent none or invalid JSON,
 * and callback is null without a callback id.
 */
package jsbridge

import org.json.JSONObject

/**
 * Handles the calls the page makes through the bridge. Called on the main thread.
 */
abstract class JsEventListener {
    abstract fun onEvent(action: String?, params: JSONObject?, callback: JsCallback?)
}
