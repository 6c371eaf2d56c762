/*
 * Declares Retrofit GET endpoints that return RxJava Observables: home data by name, lesson lists
 * per module, purchased lessons, browsing history, lesson details by ids, and a download link. The
 * list calls page by pageNo and pageSize query parameters and wrap lessons in ResultItems.
 * getColumnsInfo instead returns a bare map keyed by String, and getDownloadLink returns an
 * unwrapped DownloadLink.
 */
package com.sylatec.lesson.lessons.data.remote

import android.util.ArrayMap
import com.sylatec.core.model.ResultItem
import com.sylatec.core.model.ResultItems
import com.sylatec.lesson.detail.data.model.DownloadLink
import com.sylatec.lesson.lessons.data.model.HomeData
import com.sylatec.lesson.lessons.data.model.LessonInfo
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Retrofit builds the implementation from these annotations, and each Observable sends its request
 * only when subscribed.
 */
interface LessonsService {

    /**
     * 首页数据
     */
    @GET("japi/platform/201220020")
    fun getHomeData(@Query("name") name: String): Observable<ResultItem<HomeData>>

    /**
     * 分类课程列表
     */
    @GET("japi/platform/201220022")
    fun getClassifyList(
            @Query("moduleId") moduleId: String,
            @Query("pageNo") pageNo: Int,
            @Query("pageSize") pageSize: Int
    ): Observable<ResultItems<LessonInfo>>

    /**
     * 获取课程信息
     */
    @GET("japi/platform/200920033")
    fun getColumnsInfo(@Query("ids") ids: String): Observable<ArrayMap<String, LessonInfo>>

    /**
     * 已购课程
     */
    @GET("japi/platform/aggregate/id/200020027/200920033")
    fun getPurchasedList(@Query("pageNo") pageNo: Number, @Query("pageSize") pageSize: Number): Observable<ResultItems<LessonInfo>>

    /**
     * 浏览历史
     */
    @GET("japi/platform/aggregate/id/200020026/200920033")
    fun getLookHistory(@Query("pageNo") pageNo: Number, @Query("pageSize") pageSize: Number): Observable<ResultItems<LessonInfo>>

    /**
     * 课程下载链接
     */
    @GET("japi/platform/200920036")
    fun getDownloadLink(@Query("id") id: String, @Query("columnId") columnId: String): Observable<DownloadLink>
}
