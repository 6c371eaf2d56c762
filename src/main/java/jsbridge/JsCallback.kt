/*
 * A single-method interface, so a Kotlin lambda can answer a page call with a JSON object or null.
 */
package jsbridge

import org.json.JSONObject

/**
 * Answers one call of the page: hands the result to the page's callback of that call.
 */
fun interface JsCallback {
    fun call(result: JSONObject?)
}
