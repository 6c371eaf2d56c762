/*
 * Builds the network stack in dependency order: a Gson that unwraps response envelopes, an
 * OkHttpClient that adds app headers and keeps cookies in the WebView cookie store, a Retrofit
 * over both, and an upload service created from that Retrofit.
 */
package app.di.module

import app.api.ApiConfig
import app.cookie.AppCookieJar
import app.interceptor.HeaderInterceptor
import app.response.ResultTypeAdapterFactory

import com.sylatec.core.http.upload.UploadService
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class NetworkModule {

    fun provideGson(): Gson {
        return GsonBuilder()
                .setLenient()
                .registerTypeAdapterFactory(ResultTypeAdapterFactory())
                .create()
    }

    fun provideOkHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        builder.retryOnConnectionFailure(true)
        builder.addInterceptor(HeaderInterceptor())
        builder.cookieJar(AppCookieJar)
        // Read, write and connect limits are each 30 seconds.
        builder.readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)

        return builder.build()
    }

    fun provideRetrofit(gson: Gson, okHttpClient: OkHttpClient): Retrofit {
        val builder = Retrofit.Builder()
        // The base URL is read once here, so a later ApiConfig.setTestEnv call only affects
        // Retrofit instances built afterwards.
        builder.baseUrl(ApiConfig.baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)

        return builder.build()
    }

    fun provideUploadService(retrofit: Retrofit): UploadService {
        return retrofit.create(UploadService::class.java)
    }
}
