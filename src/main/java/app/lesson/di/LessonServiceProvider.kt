/*
 * Creates two lesson service clients: LessonsService through Retrofit and CouponApi through the
 * given Repository's create call.
 */
package app.lesson.di

import com.sylatec.lesson.lessons.data.remote.LessonsService
import app.data.Repository
import lesson.provider.CouponApi
import retrofit2.Retrofit

class LessonServiceProvider {

    fun createLessonService(retrofit: Retrofit): LessonsService = retrofit.create(LessonsService::class.java)

    fun createLessonCommunicateService(communicate: Repository): CouponApi = communicate.create(CouponApi::class.java)

}
