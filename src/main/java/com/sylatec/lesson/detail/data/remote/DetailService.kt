/*
 * Declares the Retrofit endpoints the lesson detail screens call. Each method builds one HTTP
 * request from its annotated arguments and returns an RxJava Observable that emits the reply.
 * Eight methods use fixed relative paths, while postDataByUrl and getDataByUrl take the whole
 * address from the caller.
 */
package com.sylatec.lesson.detail.data.remote

import com.sylatec.core.model.ResultItem
import com.sylatec.core.model.ResultItems
import com.sylatec.lesson.detail.data.model.AudioPrevNextBean
import com.sylatec.lesson.detail.data.model.ClassInfo
import com.sylatec.lesson.detail.data.model.DownloadClass
import com.sylatec.lesson.detail.data.model.DownloadLink
import com.sylatec.lesson.detail.data.model.PurchaseInfo
import com.sylatec.lesson.detail.data.model.RequestLearnProgressBean
import io.reactivex.Observable as l_2
import java.util.Optional
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * 课程主要界面网络部分
 */
interface DetailService {

    /**
     * The Kotlin parameter columnId is sent under the query name commodityId.
     */
    @GET("japi/platform/200020023")
    fun getPurchaseInfo(@Query("commodityId") columnId: String): l_2<PurchaseInfo>

    @GET("japi/platform/200920023")
    fun getCourse(@Query("columnId") columnId: String,
                  @Query("id") courseId: String): l_2<ResultItem<ClassInfo>>

    @GET("japi/platform/200920037")
    fun getCanDownload(@Query("columnId") columnId: String): l_2<ResultItems<DownloadClass>>

    @GET("japi/platform/200920036")
    fun getDownloadLink(@Query("id") id: String,
                        @Query("columnId") columnId: String): l_2<DownloadLink>

    /**
     * All five arguments are non-null, so every request carries all five query parameters.
     */
    @GET("japi/platform/200920039")
    fun getCourseList(@Query("columnId") columnId: String,
                      @Query("pageNo") pageNo: Number,
                      @Query("pageSize") pageSize: Number,
                      @Query("courseType") courseType: String,
                      @Query("sortType") sortType: Number): l_2<ResultItems<ClassInfo>>


    @POST
    fun postDataByUrl(@Url url: String,
                      @Body params: Any): l_2<Response<ResponseBody>>

    @GET
    fun getDataByUrl(@Url url: String): l_2<Response<ResponseBody>>


    /**
     * The body is returned unparsed, so the caller decodes it.
     */
    @GET("japi/platform/200920033")
    fun getColumnInfo(@Query("ids") ids: String): l_2<Response<ResponseBody>>

    @GET("japi/platform/200920030")
    fun getPrevNextAudio(@Query("columnId") columnId: String,
                         @Query("courseId") courseId: String): l_2<AudioPrevNextBean>

    /**
     * The element type carries no data, so subscribers learn only whether the sync succeeded or
     * failed.
     */
    @POST("japi/platform/200020017")
    fun syncLearnProgress(@Body bean: RequestLearnProgressBean): l_2<Optional<Void>>
}
