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

    @GET("japi/platform/user/info")
    fun getUserInfo(@Query("token") token: String?): Observable<RemoteUserInfo>

    @POST("japi/platform/user/nickname")
    fun modifyNickname(@Body body: RequestModifyNicknameBean): Observable<Optional<Void>>

    @POST("japi/platform/user/avatar")
    fun modifyAvatar(@Body body: RequestModifyAvatarBean): Observable<Optional<Void>>

    @GET("japi/platform/user/coupons")
    fun getUserCoupon(@Query("pageSize") pageSize: Int, @Query("pageNo") pageNo: Int): Observable<ResultItems<CouponBean>>

    @GET("japi/platform/user/coupon/count")
    fun getUserCouponCount(): Observable<CouponCountBean>

    @GET("japi/platform/user/message/unread")
    fun getUnreadMessageCount(): Observable<UnreadMessageBean>

    @GET("japi/platform/user/customer/unread")
    fun getCustomerUnreadMessageCount(): Observable<CustomerUnreadMessageBean>
}
