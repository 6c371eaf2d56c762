/*
 * Combines remote lesson queries from LessonsService with the state of downloaded courses, which
 * is kept in a local database and a download record store. The remote fetches return Observables,
 * and all of them except fetchColumnsInfo go through SchedulerTransformer. The local methods run
 * on the caller's thread, except loadCourseDownloads, which waits until it is subscribed before it
 * reads the database. Download cache records are linked to class rows by using the hashCode of the
 * class id as the record id, so lookups and deletions build comma-separated lists of these hashes.
 */
package lesson.home.repository

import android.util.ArrayMap
import app.api.SchedulerTransformer
import app.player.download.DownloadItem
import app.player.download.DownloadProgress
import app.player.download.DownloadState
import io.reactivex.Observable as ApiCall
import com.sylatec.core.base.BaseApplication
import com.sylatec.core.model.ResultItems
import com.sylatec.lesson.detail.data.model.ClassInfo
import com.sylatec.lesson.detail.data.model.DownloadLink
import com.sylatec.lesson.lessons.data.model.HomeData
import com.sylatec.lesson.lessons.data.model.LessonInfo
import com.sylatec.lesson.lessons.data.remote.LessonsService
import com.sylatec.lesson.persistence.DatabaseHolder
import com.sylatec.lesson.persistence.LessonDao
import com.sylatec.player.download.cache.DownloadInfo
import com.sylatec.player.download.cache.DownloadRecordStore

class LessonRepository(private val lessonService: LessonsService) {

    /**
     * The DAO is taken once, at construction, from the shared database holder.
     */
    private val lessonPersistence: LessonDao = DatabaseHolder.getDatabase().getLessonDao()

    private val downloadCache: DownloadRecordStore
        = DownloadRecordStore.getInstance(BaseApplication.instance)

    /**
     * Unwraps the response to its item field before applying the scheduler transform.
     */
    fun fetchHomeData(): ApiCall<HomeData> {
        return lessonService.getHomeData("home")
                .map { it.item }
                .compose(SchedulerTransformer())
    }

    fun fetchClassifyList(moduleId: String, subModuleId: Int, page: Int): ApiCall<ResultItems<LessonInfo>> {
        return lessonService.getClassifyList(moduleId, subModuleId, page)
                .compose(SchedulerTransformer())
    }

    fun fetchPurchasedList(page: Int, pageSize: Int): ApiCall<ResultItems<LessonInfo>> {
        return lessonService.getPurchasedList(page, pageSize)
                .compose(SchedulerTransformer())
    }

    fun fetchLookHistory(page: Int, pageSize: Int): ApiCall<ResultItems<LessonInfo>> {
        return lessonService.getLookHistory(page, pageSize)
                .compose(SchedulerTransformer())
    }

    /**
     * Returned as the service gives it, without SchedulerTransformer.
     */
    fun fetchColumnsInfo(columnIds: String): ApiCall<ArrayMap<String, LessonInfo>>
        = lessonService.getColumnsInfo(columnIds)

    fun fetchDownloadLink(classId: String, columnId: String): ApiCall<DownloadLink>
        = lessonService.getDownloadLink(classId, columnId).compose(SchedulerTransformer())

    fun findRecord(id: Int): DownloadInfo? = downloadCache.findById(id)

    /**
     * Emits one list and then completes; the DAO read happens when the Observable is subscribed,
     * on the subscribing thread.
     */
    fun loadCourseDownloads(): ApiCall<List<DownloadState>> {
        return ApiCall.create<List<DownloadState>> { emitter ->
            emitter.onNext(lessonPersistence.findAll())
            emitter.onComplete()
        }.map { lessons ->
            // 以课时 id 的 hashCode 关联下载缓存记录
            val builder = StringBuilder()
            for (lesson in lessons) {
                for (record in lesson.items) {
                    builder.append(record.classId.hashCode()).append(",")
                }
            }
            // Drops the trailing comma; maxOf keeps the end index at 0 when no class ids were
            // appended, for example when every course has no items.
            val cacheEntries = downloadCache.findByIds(builder.substring(0, maxOf(builder.length - 1, 0)))
            // A null result means no cache entries. Each found entry is set on every class whose
            // id hash equals the entry's id, so the work is all classes times all entries.
            cacheEntries?.forEach {
                for (lesson in lessons) {
                    for (record in lesson.items) {
                        if (it.id == record.classId.hashCode()) {
                            record.cacheEntry = it
                        }
                    }
                }
            }
            lessons
        }
    }

    fun saveCourse(course: DownloadProgress) {
        // the course row exists since the download
        lessonPersistence.updateRecord(course)
    }

    fun findClasses(id: Long): List<DownloadItem> {
        return lessonPersistence.findByLessonId(id)
    }

    fun removeClasses(items: ArrayList<DownloadItem>) {
        // Returns early because the substring below would get an end index of -1 on an empty
        // builder.
        if (items.isEmpty())
            return

        val builder = StringBuilder()
        for (info in items) {
            builder.append(info.classId.hashCode()).append(",")
        }
        // For two classes the query is "hashA,hashB". For each matching record, its local file is
        // deleted before its cache row, and the class rows are deleted last.
        downloadCache.findByIds(builder.substring(0, builder.length - 1))?.forEach {
            java.io.File(it.localPath).delete()
            downloadCache.delete(it.id)
        }
        lessonPersistence.deleteLessons(items)
    }

    /**
     * Courses with null progress add only their classes. The classes and their cached files are
     * removed first, then the progress records.
     */
    fun removeCourses(items: ArrayList<DownloadState>) {
        if (items.isEmpty())
            return
        val records = ArrayList<DownloadProgress>()
        val classes = ArrayList<DownloadItem>()
        items.forEach {
            if (it.progress != null) {
                records.add(it.progress!!)
            }
            classes.addAll(it.items)
        }
        removeClasses(classes)
        lessonPersistence.deleteRecords(records)
    }

    fun findClassInfo(lessonId: Long, classInfoId: Long): ClassInfo {
        // The !! throws if no row matches both lessonId and classInfoId.
        val classInfo = lessonPersistence.findByLessonIdAndId(lessonId, classInfoId)!!
        // The cache is looked up by the hashCode of the Long classInfoId.
        classInfo.cacheEntry = downloadCache.findById(classInfoId.hashCode())
        return classInfo.toClassInfo()
    }

}
