/*
 * Supplies app and device identifiers, mostly as lazily cached strings. Each getter fills its
 * field on first use, and an empty string means not loaded yet, so a value that resolves to empty
 * is looked up again on every call. The user-agent string is rebuilt on each call from DeviceInfo
 * and SidProvider and uses only the cached OS version.
 */
package app.util

import android.content.Context
import android.content.pm.PackageManager
import com.sylatec.core.base.BaseApplication
import base.DeviceInfo
import device.SidProvider
import java.util.UUID

object AppInfo {
    /**
     * Captured when the object is first touched, so BaseApplication.mApplication must already be
     * set by then.
     */
    private val application = BaseApplication.mApplication

    private var appCode: String = ""
    private var channel: String = ""
    private var versionName: String = ""
    private var versionCode: String = ""
    private var uuid: String = ""
    private var osVersion: String = ""

    fun getUserAgent(context: Context): String {
        val versionName = DeviceInfo.getVersionName(context)
        val channel = DeviceInfo.getChannel(context)
        val ac = DeviceInfo.getAccountCode(context)
        val osVersion = getOsVersion()
        val sidProvider = SidProvider.newInstance()
        // Each key/value pair starts with a space, so the result also begins with one. The session
        // id comes from a new SidProvider on every call.
        return " dxyapp_name/dxyapp_gaia" +
                " dxyapp_version/${versionName}" +
                " dxyapp_system_version/${osVersion}" +
                " dxyapp_client_id/${channel}" +
                " dxyapp_ac/${ac}" + " dxyapp_sid/${sidProvider.getSid()}"
    }

    fun getAppCode(): String {
        // A missing meta-data entry yields empty, so the package manager is queried again on every
        // call.
        if (appCode.isEmpty()) {
            appCode = getMetaData("dxy_app_code")
        }
        return appCode
    }

    fun getChannel(): String {
        if (channel.isEmpty()) {
            channel = DeviceInfo.getChannel(application)
        }
        return channel
    }

    fun getVersionName(): String {
        if (versionName.isEmpty()) {
            versionName = ""
            try {
                val pInfo = application.packageManager.getPackageInfo(application.packageName, 0)
                versionName = pInfo.versionName ?: ""
            } catch (e: Exception) {
            }
        }
        return versionName
    }

    fun getVersionCode(): String {
        if (versionCode.isEmpty()) {
            versionCode = DeviceInfo.getVersionCode(application).toString()
        }
        return versionCode
    }

    fun getUuid(): String {
        if (uuid.isEmpty()) {
            // The value lives only in this field, so each new process gets a different one.
            uuid = UUID.randomUUID().toString()
        }
        return uuid
    }

    fun getOsVersion(): String {
        if (osVersion.isEmpty()) {
            osVersion = android.os.Build.VERSION.RELEASE ?: "unknown"
        }
        return osVersion
    }

    fun getMetaData(name: String): String {
        return try {
            val applicationInfo =
                application.packageManager.getApplicationInfo(application.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            // A missing meta-data bundle makes this line throw, and the catch turns that into an
            // empty string, the same as a missing key.
            bundle.getString(name) ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
