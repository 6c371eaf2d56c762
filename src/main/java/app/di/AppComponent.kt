/*
 * Declares what the dependency graph exposes: shared Gson, Retrofit and Repository, plus injection
 * into a FileUploader; Builder needs the Application before build.
 */
package app.di

import android.app.Application

import app.data.Repository

import com.sylatec.core.http.upload.FileUploader
import com.google.gson.Gson

import retrofit2.Retrofit

interface AppComponent {

    val gson: Gson

    val retrofit: Retrofit

    val repository: Repository

    fun inject(uploader: FileUploader)

    interface Builder {
        fun setApplication(application: Application): Builder

        fun build(): AppComponent
    }
}
