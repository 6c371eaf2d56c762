/*
 * Declares Retrofit calls that GET or POST to a caller-supplied URL and emit the raw response
 * through an RxJava Observable.
 */
package com.sylatec.core.commonbiz.data.remote

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface CommonService {
    @GET
    fun getDataByUrl(@Url url: String): Observable<Response<ResponseBody>>

    @POST
    fun postDataByUrl(@Url url: String, @Body requestBody: Any): Observable<Response<ResponseBody>>
}
