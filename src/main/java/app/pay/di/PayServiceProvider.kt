/*
 * Builds the PayService implementation from the supplied Retrofit instance.
 */
package app.pay.di

import com.sylatec.lesson.pay.data.remote.PayService
import retrofit2.Retrofit

class PayServiceProvider {

    fun createPayService(retrofit: Retrofit): PayService {
        return retrofit.create(PayService::class.java)
    }

}
