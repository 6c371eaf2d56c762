/*
 * Stores and reads key-value pairs in one private SharedPreferences file, which is opened lazily
 * through the application instance. Strings and primitive types are stored natively. Any other
 * Serializable is written with Java serialization, Base64-encoded and kept as a string, and
 * getSerializable reverses that path.
 */
package app.util

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Base64
import com.sylatec.core.base.BaseApplication
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * SharedPreferences Utils
 */
object PrefsUtils {

    /**
     * The file is opened on first use, so BaseApplication.instance must be set before any call.
     */
    private val mPrefs: SharedPreferences by lazy {
        BaseApplication.instance.getSharedPreferences("gaia", Context.MODE_PRIVATE)
    }

    fun <T> putValue(key: String, o: T) {
        val editor = mPrefs.edit()

        // Order matters here. String and the boxed numbers are Serializable too, so they must
        // match before the Serializable branch. A Double reaches that branch and is stored as an
        // encoded string. A null value matches no branch and throws.
        when (o) {
            is String -> editor.putString(key, o)
            is Boolean -> editor.putBoolean(key, o)
            is Int -> editor.putInt(key, o)
            is Long -> editor.putLong(key, o)
            is Float -> editor.putFloat(key, o)
            is Serializable -> editor.putString(key, serialize(o))
            else -> throw IllegalArgumentException("SharedPreferences can't save this type: $o")
        }
        // apply writes to disk in the background, while the in-memory value is visible at once.
        editor.apply()
    }

    fun getString(key: String): String {
        return mPrefs.getString(key, "") ?: ""
    }

    fun getBoolean(key: String): Boolean {
        return mPrefs.getBoolean(key, false)
    }

    /**
     * The cast is unchecked, so a stored object of another type surfaces as a ClassCastException
     * where the caller uses the result.
     */
    fun <T : Serializable> getSerializable(key: String): T? {
        val value = mPrefs.getString(key, "") ?: ""
        return deserialize(value)
    }

    fun remove(key: String) {
        val editor = mPrefs.edit()
        editor.remove(key)
        editor.apply()
    }

    @Throws(IOException::class)
    private fun serialize(obj: Serializable?): String? {
        // Any failure while writing is printed and turns into a null result.
        lateinit var oos: ObjectOutputStream
        try {
            val baos = ByteArrayOutputStream()
            oos = ObjectOutputStream(baos)
            oos.writeObject(obj)
            return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } finally {
            oos.close()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> deserialize(value: String): T? {
        // A missing key gives null without any decoding.
        if (TextUtils.isEmpty(value)) {
            return null
        }

        var ois: ObjectInputStream? = null
        try {
            val base64Bytes = Base64.decode(value, Base64.DEFAULT)
            val bais = ByteArrayInputStream(base64Bytes)
            ois = ObjectInputStream(bais)
            return ois.readObject() as T
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } finally {
            if (ois != null) {
                ois.close()
            }
        }
    }
}
