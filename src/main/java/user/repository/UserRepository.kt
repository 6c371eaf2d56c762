/*
 * Wraps the user REST service and the SSO service behind Observables for profile, coupon,
 * message-count and token calls. The user service comes from the constructor, while init creates
 * the SSO client from the application instance. Profile and SSO results pass through private
 * mappers that also write to UserManager. A fetched profile becomes the saved login user and
 * triggers push registration, SSO info updates the stored phone number, and a rejected SSO token
 * logs the user out. The SSO calls run synchronously inside Observable.create, so they block
 * whichever thread subscribes.
 */
package user.repository

import android.text.TextUtils
import cn.sylatec.library.gpush.GPush
import cn.sylatec.sso.v2.http.ApiClient
import cn.sylatec.sso.v2.http.SSOService
import cn.sylatec.sso.v2.model.SSOBaseBean
import cn.sylatec.sso.v2.model.SSOUserInfoBean
import com.sylatec.core.base.BaseApplication
import com.sylatec.core.commonbiz.model.CouponBean
import com.sylatec.core.model.PageBean
import com.sylatec.core.model.ResultItems
import com.sylatec.core.user.UserBean
import com.sylatec.core.user.UserManager
import com.sylatec.gaia.user.data.model.CouponCountBean
import com.sylatec.gaia.user.data.model.CustomerUnreadMessageBean
import com.sylatec.gaia.user.data.model.RemoteUserInfo
import com.sylatec.gaia.user.data.model.UnreadMessageBean
import com.sylatec.gaia.user.data.model.request.RequestModifyAvatarBean
import com.sylatec.gaia.user.data.model.request.RequestModifyNicknameBean
import com.sylatec.gaia.user.data.remote.UserService
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Function
import app.response.ApiException
import retrofit2.Response
import app.util.AppInfo
import java.util.Optional

class UserRepository(mUserService: UserService) {

    private val userService: UserService
    private val ssoService: SSOService

    init {
        userService = mUserService
        ssoService = ApiClient.create(BaseApplication.instance)
    }

    fun fetchUserInfo(token: String?): Observable<UserBean> {
        // Mapping runs for each emitted item, so saving the user and registering for push happen
        // only after a successful response to a subscribed request.
        return userService.getUserInfo(token).map(RemoteUserMapper(token))
    }

    /**
     * The start-up's name for fetchUserInfo.
     */
    fun getUserInfo(token: String?): Observable<UserBean> = fetchUserInfo(token)

    fun updateNickname(nickname: String): Observable<Optional<Void>> {
        return userService.modifyNickname(RequestModifyNicknameBean(nickname))
    }

    fun updateAvatar(imageId: String): Observable<Optional<Void>> {
        return userService.modifyAvatar(RequestModifyAvatarBean(imageId))
    }

    fun getSsoUserInfo(token: String?): Observable<SSOUserInfoBean> {
        return Observable.create<Response<SSOUserInfoBean>>(object : ObservableOnSubscribe<Response<SSOUserInfoBean>> {
            override fun subscribe(it: ObservableEmitter<Response<SSOUserInfoBean>>) {
                // execute() performs the call on the subscribing thread, and an exception it
                // throws inside create is delivered to the subscriber as an error.
                it.onNext(ssoService.getUserInfo(token).execute())
                it.onComplete()
            }
        }).map(SsoUserInfoMapper)
    }

    fun getUserCoupons(pageBean: PageBean): Observable<ResultItems<CouponBean>> {
        return userService.getUserCoupon(pageBean.pageSize, pageBean.pageNo)
    }

    fun getUserCouponCount(): Observable<CouponCountBean> {
        return userService.getUserCouponCount()
    }

    fun getUnreadMessageCount(): Observable<UnreadMessageBean> {
        return userService.getUnreadMessageCount()
    }

    fun getCustomerUnreadMessageCount(): Observable<CustomerUnreadMessageBean> {
        return userService.getCustomerUnreadMessageCount()
    }

    fun validateSsoToken(token: String?): Observable<Boolean> {
        return Observable.create<Response<SSOBaseBean>>(object : ObservableOnSubscribe<Response<SSOBaseBean>> {
            override fun subscribe(it: ObservableEmitter<Response<SSOBaseBean>>) {
                // The token is checked together with the app code, channel and version code taken
                // from AppInfo.
                it.onNext(ssoService.validSSOToken(token,
                        AppInfo.getAppCode(),
                        AppInfo.getChannel(),
                        AppInfo.getVersionCode())
                        .execute())
                it.onComplete()
            }
        }).map(SsoResponseMapper)
    }

    // Saves the fetched user as the login user and passes the context to the push library
    private class RemoteUserMapper(private val token: String?) : Function<RemoteUserInfo, UserBean> {
        override fun apply(it: RemoteUserInfo): UserBean {
            // A null nickname is stored as an empty string, while the other fields and the token
            // are copied as they are.
            val nickname = it.nickname ?: ""
            val userBean = UserBean(it.id, nickname,
                    it.avatar, it.cellphone, it.sex, it.registerTime, it.babyStatus, it.bindCellphone, token, true)
            // Saving comes before push registration, and both side effects repeat each time this
            // mapper runs.
            UserManager.saveUser(userBean)
            GPush.register(BaseApplication.instance)
            return userBean
        }
    }

    // Copies the SSO phone number onto the stored login user
    private object SsoUserInfoMapper : Function<Response<SSOUserInfoBean>, SSOUserInfoBean> {
        override fun apply(it: Response<SSOUserInfoBean>): SSOUserInfoBean? {
            var userInfoBean: SSOUserInfoBean? = it.body()
            val loginUser = UserManager.getLoginUser()
            if (loginUser != null) {
                // A null body makes the !! throw, which ends the stream with an error.
                loginUser.cellphone = userInfoBean!!.phone
                // Bound means non-empty, so a null or empty phone sets bindCellphone to false.
                loginUser.bindCellphone = !TextUtils.isEmpty(loginUser.cellphone)
                UserManager.saveUser(loginUser)
            }
            return userInfoBean
        }
    }

    // Logs the user out and fails with the SSO error when the token is rejected
    private object SsoResponseMapper : Function<Response<SSOBaseBean>, Boolean> {
        override fun apply(it: Response<SSOBaseBean>): Boolean {
            // A missing body throws here and reaches the subscriber as an error.
            var baseBean: SSOBaseBean = it.body()!!
            // The success flag in the body, not the HTTP status, decides the outcome: false calls
            // UserManager.onLogout and ends the stream with an ApiException carrying the body's
            // message and error.
            if (!baseBean.success) {
                UserManager.onLogout()
                throw ApiException(baseBean.message, baseBean.error)
            }
            // Once success is true, the result is the HTTP success flag, so a 2xx response yields
            // true.
            return it.isSuccessful
        }
    }
}
