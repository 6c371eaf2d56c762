/*
 * Lets Gson strip a response envelope: every type Gson asks for gets an adapter that reads raw
 * JSON first, throws ApiException when an envelope reports success false, and otherwise hands the
 * results payload, or the untouched JSON, to the next adapter in Gson's chain. Writing is
 * delegated unchanged.
 */
package app.response

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

import java.io.IOException

class ResultTypeAdapterFactory : TypeAdapterFactory {

    override fun <T> create(gson: Gson?, type: TypeToken<T>?): TypeAdapter<T>? {
        // getDelegateAdapter skips this factory, so the delegate does the real mapping without
        // recursing back here.
        val adapter = gson?.getDelegateAdapter(this, type)
        val jsonElementAdapter = gson?.getAdapter(JsonElement::class.java)

        // Wrapped with nullSafe, so a JSON null reads as null without reaching read.
        return object : TypeAdapter<T>() {
            @Throws(IOException::class)
            override fun write(out: JsonWriter, value: T) {
                adapter?.write(out, value)
            }

            @Throws(IOException::class)
            override fun read(reader: JsonReader): T? {
                var jsonElement = jsonElementAdapter?.read(reader)

                // Arrays and primitives skip the envelope check and go straight to the delegate.
                if (jsonElement != null && jsonElement.isJsonObject) {
                    val jsonObject = jsonElement.asJsonObject
                    val results = jsonObject.has("results")
                    val errorCode = jsonObject.has("errorCode")
                    val message = jsonObject.has("message")
                    val success = jsonObject.has("success")
                    val dataWrap = results || errorCode || (message && success)

                    // Unwrapping also needs the success key itself, so {"results":[1]} without
                    // success reaches the delegate whole.
                    val isSuccess = if (success) jsonObject.has("success") else false

                    // Unwrap the "results" payload of a wrapped response
                    if (dataWrap && isSuccess) {
                        // Example: {"success":true,"results":{"id":3}} passes checkSuccess and the
                        // delegate reads {"id":3}.
                        checkSuccess(jsonObject)
                        if (jsonObject.has("results")) {
                            jsonElement = jsonObject.get("results")
                        }
                    }
                }

                return adapter?.fromJsonTree(jsonElement)
            }
        }
                .nullSafe()
    }

    /**
     * Throws only when success is false; e.g. success false, message "Denied", errorCode "12"
     * gives ApiException("Denied", 12).
     */
    private fun checkSuccess(jsonObject: JsonObject) {
        val success = jsonObject.get("success")

        if (!success.asBoolean) {
            var message = ""
            var errorCode = ""
            if (jsonObject.has("message")) {
                val msgElement = jsonObject.get("message")
                message = msgElement.asString
            }

            if (jsonObject.has("errorCode")) {
                val errorCodeElement = jsonObject.get("errorCode")
                errorCode = errorCodeElement.asString
            }

            try {
                // parseInt runs before the exception is built, so a missing or non-numeric
                // errorCode is logged and the ApiException carries code 0; either way it leaves read.
                throw ApiException(message, Integer.parseInt(errorCode))
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                throw ApiException(message, 0)
            }

        }
    }

    companion object
}
