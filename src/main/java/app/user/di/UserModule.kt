/*
 * Supplies two service interfaces: UserService built by the given Retrofit instance, and
 * PurchasedRoutes built by the given Repository's create method.
 */
package app.user.di

import app.user.inject.PurchasedRoutes
import com.sylatec.gaia.user.data.remote.UserService
import app.data.Repository
import retrofit2.Retrofit

class UserModule {

    fun provideUserService(retrofit: Retrofit): UserService {
        return retrofit.create(UserService::class.java)
    }

    fun provideUserCommunicateService(communicate: Repository): PurchasedRoutes {
        return communicate.create(PurchasedRoutes::class.java)
    }
}
