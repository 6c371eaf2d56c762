/*
 * Holds one cached lesson download and converts it into a ClassInfo.
 */
package app.player.download

import com.sylatec.lesson.detail.data.model.ClassInfo
import com.sylatec.player.download.cache.DownloadInfo

/**
 * 下载信息
 */
class DownloadItem {

    /**
     * 课程id
     */
    var classId: Long = 0

    /**
     * 课程标题
     */
    var title: String = ""

    /**
     * 课程类型
     */
    var lessonType: Int = 0

    /**
     * 已下载大小
     */
    var downloadedBytes: Long = 0

    /**
     * 下载信息
     */
    var cacheEntry: DownloadInfo? = null

    /**
     * 开始下载时间
     */
    var startPosition: Long = 0

    /**
     * 结束下载时间
     */
    var endPosition: Long = 0

    /**
     * 文件总大小
     */
    var fileSize: Long = 0

    /**
     * 下载状态
     */
    var downloadStatus: Int = 0


    /**
     *  课程下显示视频个数
     */
    var sectionCount: Int = 0
    /**
     *
     * 下载优先级
     *
     */
    var priority: Int = 0

    fun toClassInfo(): ClassInfo {
        // The local path comes from cacheEntry, or is empty when there is none. The other
        // non-field arguments are constants, so downloadedBytes, positions and priority are not
        // carried into ClassInfo.
        return ClassInfo(classId.toString(), title, "", lessonType, 0, cacheEntry?.localPath ?: "", 1, fileSize, downloadStatus, sectionCount, false)
    }

}
