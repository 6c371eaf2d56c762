/*
 * Retrofit interface for the user's profile, coupon and unread-count calls. Each method returns an
 * RxJava Observable, so a request is sent only when that Observable is subscribed.
 */
package com.sylatec.gaia.user.data.remote

import com.sylatec.core.commonbiz.model.CouponBean
import com.sylatec.core.model.ResultItems
import com.sylatec.gaia.user.data.model.CouponCountBean
import com.sylatec.gaia.user.data.model.CustomerUnreadMessageBean
import com.sylatec.gaia.user.data.model.RemoteUserInfo
import com.sylatec.gaia.user.data.model.UnreadMessageBean
import com.sylatec.gaia.user.data.model.request.RequestModifyAvatarBean
import com.sylatec.gaia.user.data.model.request.RequestModifyNicknameBean
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import java.util.Optional

/**
 * The user's calls on the app backend.
 */
interface UserService {

    /**
     * A null token leaves the query parameter out, because Retrofit skips null query values.
     */
    @GET("japi/platform/110020001")
    fun getUserInfo(@Query("token") token: String?): Observable<RemoteUserInfo>

    /**
     * Optional<Void> carries no data, so callers only watch for completion or an error.
     */
    @POST("japi/platform/110020002")
    fun modifyNickname(@Body body: RequestModifyNicknameBean): Observable<Optional<Void>>

    @POST("japi/platform/110020003")
    fun modifyAvatar(@Body body: RequestModifyAvatarBean): Observable<Optional<Void>>

    /**
     * The page is chosen by pageSize and pageNo, which are sent as query parameters as given.
     */
    @GET("japi/platform/200722001")
    fun getUserCoupon(@Query("pageSize") pageSize: Int, @Query("pageNo") pageNo: Int): Observable<ResultItems<CouponBean>>

    @GET("japi/platform/200722002")
    fun getUserCouponCount(): Observable<CouponCountBean>

    @GET("japi/platform/110020006")
    fun getUnreadMessageCount(): Observable<UnreadMessageBean>

    @GET("japi/platform/110020007")
    fun getCustomerUnreadMessageCount(): Observable<CustomerUnreadMessageBean>
}
