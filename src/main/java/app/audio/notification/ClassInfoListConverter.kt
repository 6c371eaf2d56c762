/*
 * Maps download items to ClassInfo in order, returning an empty list for a null input.
 */
package app.audio.notification

import app.player.download.DownloadItem
import com.sylatec.lesson.detail.data.model.ClassInfo

object ClassInfoListConverter {
    fun toClassInfoList(resources: List<DownloadItem>?): ArrayList<ClassInfo> {
        val result = ArrayList<ClassInfo>()
        if (resources != null) {
            for (resource in resources) {
                result.add(resource.toClassInfo())
            }
        }
        return result
    }
}
