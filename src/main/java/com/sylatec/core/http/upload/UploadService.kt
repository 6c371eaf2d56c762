package com.sylatec.core.http.upload

import com.sylatec.core.http.upload.model.UploadBean

import io.reactivex.Observable

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * 上传服务
 */
interface UploadService {
	
	// 上传资源
	@POST("japi/platform/115020002")
	fun upload(@Body body: RequestBody): Observable<UploadBean>
	
	// 上传到指定地址
	@POST
	fun upload(@Url url: String, @Body body: RequestBody): Observable<Response<ResponseBody>>
}
