package com.sylatec.core.commonbiz.data.remote

import io.reactivex.Observable as l_2

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface CommonService {
    @GET
    fun getDataByUrl(@Url url: String): l_2<Response<ResponseBody>>

    @POST
    fun postDataByUrl(@Url url: String, @Body requestBody: Any): l_2<Response<ResponseBody>>
}
