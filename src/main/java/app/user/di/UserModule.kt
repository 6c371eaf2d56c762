package app.user.di

import app.user.inject.UserCommunicateService
import com.sylatec.gaia.user.data.remote.UserService
import communicate.core.Repository
import retrofit2.Retrofit

class UserModule {

    /**
     * Each call builds a new implementation through the passed factory's create; nothing is cached
     * in this module.
     */
    fun provideUserService(retrofit: Retrofit): UserService {
        return retrofit.create(UserService::class.java)
    }

    fun provideUserCommunicateService(communicate: Repository): UserCommunicateService {
        return communicate.create(UserCommunicateService::class.java)
    }
}
