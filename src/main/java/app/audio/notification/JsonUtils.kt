/*
 * Parses JSON into a given class with Gson, turning any parsing exception into a printed stack
 * trace and a null result.
 */
package app.audio.notification

import com.google.gson.Gson
import org.json.JSONObject

object JsonUtils {
    fun <M> fromJsonObject(json: JSONObject, clazz: Class<M>): M? {
        return try {
            // The JSONObject is serialized to text first.
            Gson().fromJson(json.toString(), clazz)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun <M> fromJson(json: String, clazz: Class<M>): M? {
        return try {
            Gson().fromJson(json, clazz)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
