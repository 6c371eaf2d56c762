/*
 * Supplies DetailService by having the given Retrofit instance create its implementation.
 */
package lesson.detail.di

import com.sylatec.lesson.detail.data.remote.DetailService
import retrofit2.Retrofit

class DetailServiceModule {

    fun provideDetailService(retrofit: Retrofit): DetailService {
        return retrofit.create(DetailService::class.java)
    }
}
