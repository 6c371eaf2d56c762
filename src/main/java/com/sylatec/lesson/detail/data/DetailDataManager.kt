/*
 * Forwards lesson-detail requests to DetailService and reads or writes downloaded lessons through
 * LessonDao and DownloadRecordStore. Local lists come from loadLocalCourses, which queries the DAO
 * and attaches matching download cache records to the returned items. The mGson field must be
 * assigned before any post request is built.
 */
package com.sylatec.lesson.detail.data

import com.sylatec.core.base.BaseApplication
import com.sylatec.core.model.ResultItem
import com.sylatec.core.model.ResultItems
import com.sylatec.lesson.detail.data.model.AudioPrevNextBean
import com.sylatec.lesson.detail.data.model.ClassInfo
import com.sylatec.lesson.detail.data.model.DownloadClass
import com.sylatec.lesson.detail.data.model.DownloadLink
import com.sylatec.lesson.detail.data.model.PurchaseInfo
import com.sylatec.lesson.detail.data.model.RequestLearnProgressBean
import com.sylatec.lesson.detail.data.remote.DetailService
import com.sylatec.lesson.persistence.DatabaseHolder
import com.sylatec.lesson.persistence.LessonDao
import com.sylatec.player.download.cache.DownloadRecordStore
import com.google.gson.Gson
import app.audio.notification.ClassInfoListConverter
import app.player.download.DownloadItem
import app.player.download.DownloadProgress
import okhttp3.ResponseBody
import io.reactivex.Observable as ApiCall
import io.reactivex.ObservableOnSubscribe
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import app.api.SchedulerTransformer
import java.util.Optional

class DetailDataManager(detailService: DetailService) {
    /**
     * Assigned from outside; reading it before assignment throws
     * UninitializedPropertyAccessException, and only the post branches read it.
     */
    lateinit var mGson: Gson
    private val service: DetailService = detailService
    /**
     * Both stores are looked up once, when the manager is constructed.
     */
    private val courseDao: LessonDao = DatabaseHolder.getDatabase().getLessonDao()
    private val downloadCache: DownloadRecordStore = DownloadRecordStore.getInstance(BaseApplication.instance)

    /**
     * Only the exact string "post" parses body with Gson into a generic object; any other value,
     * "POST" included, issues a GET and ignores body.
     */
    fun requestData(method: String, url: String, body: String?): ApiCall<Response<ResponseBody>> =
        (if ("post" == method) {
            service.postDataByUrl(url, mGson.fromJson<Any>(body, Any::class.java))
        } else {
            service.getDataByUrl(url)
        }).compose(SchedulerTransformer())

    /**
     * Same branching as requestData.
     */
    fun requestDataOther(method: String, url: String, body: String?): ApiCall<Response<ResponseBody>> =
        (if ("post" == method) {
            service.postDataByUrl(url, mGson.fromJson<Any>(body, Any::class.java))
        } else {
            service.getDataByUrl(url)
        }).compose(SchedulerTransformer())

    fun getCourse(columnId: String, courseId: String): ApiCall<ResultItem<ClassInfo>> =
        service.getCourse(columnId, courseId)

    fun getCourseList(columnId: String, pageNo: Number, pageSize: Number, courseType: String, sortType: Number): ApiCall<ResultItems<ClassInfo>> =
        service.getCourseList(columnId, pageNo, pageSize, courseType, sortType)
            .compose(SchedulerTransformer())

    /**
     * The DAO query runs at subscription on the subscribing thread, as no transformer is applied;
     * courseType is the status filter, and a thrown error reaches onError.
     */
    fun getLocalCourseList(columnId: String, courseType: String): ApiCall<List<ClassInfo>> = ApiCall.create(ObservableOnSubscribe<List<DownloadItem>> { e ->
        e.onNext(loadLocalCourses(columnId, courseType))
        e.onComplete()
    }).map { ClassInfoListConverter.toClassInfoList(it) }

    fun getPrevNextAudio(columnId: String, courseId: String): ApiCall<AudioPrevNextBean> =
        service.getPrevNextAudio(columnId, courseId)

    fun getDownloadLink(classId: String, columnId: String): ApiCall<DownloadLink> =
        service.getDownloadLink(classId, columnId).compose(SchedulerTransformer())

    // 获取可下载的列表
    fun getCanDownload(columnId: String): ApiCall<List<DownloadClass>> =
        service.getCanDownload(columnId)
            .map { it.items ?: emptyList() }
            .compose(SchedulerTransformer())

    /**
     * columnId must parse as a Long and a non-blank statusGroup as an Int, otherwise
     * NumberFormatException is thrown.
     */
    fun loadLocalCourses(columnId: String, statusGroup: String? = null): List<DownloadItem> {
        return (if (statusGroup.isNullOrBlank()) {
            courseDao.findByLessonId(columnId.toLong())
        } else {
            courseDao.findByLessonIdAndStatus(columnId.toLong(), statusGroup!!.toInt())
        })
            .let {
                if (it.isNotEmpty()) {
                    // Ids are classId hash codes joined by ", "; for hashes 5 and 9 the string
                    // becomes "5, 5, 9", since the first item seeds it and is appended again.
                    val ids = StringBuilder(it[0].classId.hashCode().toString())
                    it.forEach { ids.append(", " + it.classId.hashCode()) }
                    val cacheList = downloadCache.findByIds(ids.toString())
                    // On a null result the items are returned untouched.
                    if (cacheList != null) {
                        for (downloadCacheEntry in cacheList) {
                            for (downloadItem in it) {
                                // Matching is by hash only, and items are changed in place; if
                                // several entries share an id, the last one wins.
                                if (downloadCacheEntry.id == downloadItem.classId.hashCode()) {
                                    downloadItem.cacheEntry = downloadCacheEntry
                                }
                            }
                        }
                    }
                }
                it
            }
    }

    fun saveCourse(course: DownloadProgress) {
        try {
            // Failures are printed and swallowed, so callers cannot tell whether the insert
            // happened.
            courseDao.insertRecord(course)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun saveClassInfo(record: DownloadItem?) {
        // Null records are skipped silently.
        if (record == null) return
        try {
            courseDao.insertLesson(record)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getPurchaseInfo(commodityId: String): ApiCall<PurchaseInfo> = service.getPurchaseInfo(commodityId)

    fun getColumnInfo(columnId: String): ApiCall<Response<ResponseBody>> = service.getColumnInfo(columnId)

    @POST("japi/platform/200020017")
    fun syncLearnProgress(@Body bean: RequestLearnProgressBean): ApiCall<Optional<Void>> = service.syncLearnProgress(bean)
}
