/*
 * Resolves the install channel from memory, then preferences, then ChannelUtils, and saves a newly
 * read non-empty value; if none is found it returns "General" without caching it, so later calls
 * look again.
 */
package app.util2

import android.text.TextUtils
import app.channel.ChannelUtils
import app.util.PrefsUtils
import com.sylatec.core.base.BaseApplication

object InstallChannelHelper {

    /**
     * Empty means not yet resolved.
     */
    private var installChannel = ""

    fun getInstallChannel(): String {
        if (installChannel.isNotEmpty()) {
            return installChannel
        }

        installChannel = PrefsUtils.getString("InstallChannel")
        if (!TextUtils.isEmpty(installChannel)) {
            return installChannel
        } else {
            installChannel = fetchInstallChannel()
            if (!TextUtils.isEmpty(installChannel)) {
                PrefsUtils.putValue("InstallChannel", installChannel)
                return installChannel
            }
        }
        return "General"
    }

    private fun fetchInstallChannel(): String {
        return ChannelUtils.read(BaseApplication.instance) ?: ""
    }
}
