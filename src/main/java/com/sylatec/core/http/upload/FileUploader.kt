package com.sylatec.core.http.upload

import android.text.TextUtils

import com.sylatec.core.base.BaseApplication
import com.sylatec.core.http.upload.model.UploadBean

import app.di.AppComponentImpl

import io.reactivex.Observable

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response

import java.io.File

import javax.inject.Inject

class FileUploader private constructor() {
	
	
	companion object {
		/**
		 * Media type of the file part itself, not the outer form.
		 */
		private val FORM_MEDIA_TYPE = MediaType.parse("multipart/form-data;boundary=*****")
		
		/**
		 * Lazy holder: the instance and its injection are created on the first call.
		 */
		fun getInstance() = InstanceHolder.fileUploader
	}
	
	private object InstanceHolder {
		val fileUploader = FileUploader()
	}
	
	@Inject
	internal lateinit var mUploadService: UploadService
	
	/**
	 * Needs BaseApplication.instance ready before the first getInstance call.
	 */
	init {
		AppComponentImpl
			.builder()
			.setApplication(BaseApplication.instance)
			.build()
			.inject(this)
	}
	
	fun uploadFile(
		file: File,
		publicAccess: Boolean,
		listener: ((uploaded: Long, total: Long) -> Unit)? = null,
		params: HashMap<String, String> = HashMap()
	): Observable<UploadBean> {
		// Mutates the caller's map; any existing publicAccess or type entries are overwritten.
		params["publicAccess"] = publicAccess.toString()
		params["type"] = 1.toString()
		
		// The listener fires on the main thread, throttled to once per 500 ms.
		val body = ProgressRequestBody(buildMultipartBody(file, params), listener)
		return mUploadService.upload(body)
	}
	
	/**
	 * 上传文件到指定地址
	 */
	fun uploadFileToUrl(
		file: File,
		url: String,
		params: HashMap<String, String>?,
		listener: ((uploaded: Long, total: Long) -> Unit)?
	): Observable<Response<ResponseBody>> {
		
		// A null params map sends only the file part, without publicAccess or type.
		val body = ProgressRequestBody(buildMultipartBody(file, params), listener)
		return mUploadService.upload(url, body)
	}
	
	/**
	 * Create multipart body from file and params
	 *
	 * @param file File to upload, content type: multipart/form-data;boundary=*****
	 *
	 * @param params API interface required parameters
	 */
	private fun buildMultipartBody(file: File, params: Map<String, String>?): MultipartBody {

		val builder = MultipartBody.Builder()

		// Indicates what the content type of this post request is
		builder.setType(MultipartBody.FORM)

		// Construct a parameter describing the file
		builder.addFormDataPart("uploadFile", file.name, RequestBody.create(FORM_MEDIA_TYPE, file))

		params?.entries?.forEach {
			val key = it.key
			val value=it.value
			// Entries with an empty key or value are silently dropped.
			if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
				builder.addFormDataPart(key, value)
				
			}
		}
		
		return builder.build()
	}
	
	
}
