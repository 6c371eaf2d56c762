/*
 * Retrofit declarations of the sign-in server's endpoints. Each @Field becomes a form field, and
 * Gson parses every answer into a bean that extends SSOBaseBean. The paths have no leading slash,
 * so they resolve under the path of the base URL ApiClient picks. All methods return a Call, which
 * sends nothing until enqueued or executed, except isReceivedCode, which sends only when its
 * Observable is subscribed.
 */
package cn.sylatec.sso.v2.http;

import cn.sylatec.sso.v2.model.DxyWeChatOAuthBean;
import cn.sylatec.sso.v2.model.SSOBaseBean;
import cn.sylatec.sso.v2.model.SSOCaptchaBean;
import cn.sylatec.sso.v2.model.SSOCompleteBean;
import cn.sylatec.sso.v2.model.SSOPasswordBean;
import cn.sylatec.sso.v2.model.SSORegBean;
import cn.sylatec.sso.v2.model.SSOSmsBean;
import cn.sylatec.sso.v2.model.SSOUserBean;
import cn.sylatec.sso.v2.model.SSOUserInfoBean;
import cn.sylatec.sso.v2.model.SSOWechatCheckBean;
import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The sign-in server's calls. Every call is a form POST; the answers carry success, message and
 * error.
 */
public interface SSOService {

    /**
     * CaptchaHelper stores the answer's need flag per path.
     */
    @FormUrlEncoded
    @POST("api/captcha/check")
    Call<SSOCaptchaBean> checkCaptcha(@Field("path") String path);

    /**
     * The answer has only the base fields, so success reports whether the code request was
     * accepted.
     */
    @FormUrlEncoded
    @POST("api/login/v2/phoneCode")
    Call<SSOBaseBean> loginPhoneCode(@Field("phone") String phone, @Field("version") String version,
            @Field("deviceId") String deviceId);

    /**
     * Sends the SMS code along with loginKey and upSmsKey. The answer is an SSOUserBean, so it may
     * carry token, uid and tempToken.
     */
    @FormUrlEncoded
    @POST("api/login/v2/phone")
    Call<SSOUserBean> loginPhone(@Field("phone") String phone, @Field("phoneCode") String phoneCode,
            @Field("loginKey") String loginKey, @Field("upSmsKey") String upSmsKey,
            @Field("version") String version, @Field("deviceId") String deviceId);

    /**
     * Password login. The server expects the password under the field name passwd.
     */
    @FormUrlEncoded
    @POST("api/login/v2")
    Call<SSOUserBean> login(@Field("username") String username, @Field("passwd") String passwd,
            @Field("version") String version, @Field("deviceId") String deviceId);

    /**
     * The answer returns the phone, email and username known for the account.
     */
    @FormUrlEncoded
    @POST("api/getpasswd")
    Call<SSOPasswordBean> getpasswd(@Field("account") String account, @Field("deviceId") String deviceId);

    /**
     * Answers with a token. getPasswdReset sends a token field, and both calls identify the user
     * by username and imei.
     */
    @FormUrlEncoded
    @POST("api/getpasswd/sms")
    Call<SSOSmsBean> getpasswdSMS(@Field("username") String username, @Field("code") String code,
            @Field("imei") String imei);

    /**
     * The new password is sent twice, as password and as password2.
     */
    @FormUrlEncoded
    @POST("api/getpasswd/reset")
    Call<SSOBaseBean> getPasswdReset(@Field("username") String username, @Field("token") String token,
            @Field("code") String code, @Field("password") String password,
            @Field("password2") String password2, @Field("imei") String imei);

    /**
     * First phone registration step. PhoneRegRequests wraps s2 and s3, and both of those take the
     * key field.
     */
    @FormUrlEncoded
    @POST("api/reg2/phone/s1")
    Call<SSOBaseBean> regPhoneS1(@Field("phone") String phone, @Field("deviceId") String deviceId);

    @FormUrlEncoded
    @POST("api/reg2/phone/s2")
    Call<SSOBaseBean> regPhoneS2(@Field("phone") String phone, @Field("phoneCode") String phoneCode,
            @Field("key") String key);

    @FormUrlEncoded
    @POST("api/reg2/phone/s3")
    Call<SSORegBean> regPhoneS3(@Field("phone") String phone, @Field("key") String key,
            @Field("password") String password);

    /**
     * Both completion steps carry username and tempToken. tempToken matches the SSOUserBean field
     * of the same name.
     */
    @FormUrlEncoded
    @POST("api/complete/phone/s1")
    Call<SSOBaseBean> completePhoneS1(@Field("phone") String phone, @Field("deviceId") String deviceId,
            @Field("username") String username, @Field("tempToken") String tempToken);

    /**
     * Answers with an SSOCompleteBean, which has the same fields as SSOUserBean.
     */
    @FormUrlEncoded
    @POST("api/complete/phone/s2")
    Call<SSOCompleteBean> completePhoneS2(@Field("phone") String phone, @Field("code") String code,
            @Field("upSmsKey") String upSmsKey, @Field("username") String username,
            @Field("tempToken") String tempToken);

    @FormUrlEncoded
    @POST("api/uplink/sms")
    Call<SSOBaseBean> regUSMS(@Field("phone") String phone);

    /**
     * The only method returning an Observable. It depends on the RxJava2 call adapter that
     * ApiClient registers.
     */
    @FormUrlEncoded
    @POST("api/uplink/check")
    Observable<SSOBaseBean> isReceivedCode(@Field("phone") String phone);

    /**
     * The answer's item holds the accessToken and openId that the three WeChat calls below take.
     */
    @FormUrlEncoded
    @POST("api/oauth/wechat/token")
    Call<DxyWeChatOAuthBean> accessToken(@Field("partnerId") String partnerId, @Field("code") String code);

    /**
     * The answer gives an exists flag and a multiBound list of SSODXYUserBean accounts.
     */
    @FormUrlEncoded
    @POST("api/wechat/check")
    Call<SSOWechatCheckBean> checkWechatBindDXY(@Field("accessToken") String accessToken,
            @Field("openId") String openId, @Field("appKey") String appKey, @Field("version") String version);

    @FormUrlEncoded
    @POST("api/wechat/login")
    Call<SSOUserBean> wechatLoginOrReg(@Field("accessToken") String accessToken,
            @Field("openId") String openId, @Field("appKey") String appKey, @Field("version") String version);

    /**
     * Uses the field names deviceUid and appVersion, where the other calls use deviceId and
     * version.
     */
    @FormUrlEncoded
    @POST("api/wechat/bind")
    Call<SSOBaseBean> wechatBind(@Field("appKey") String appKey, @Field("accessToken") String accessToken,
            @Field("openId") String openId, @Field("deviceUid") String deviceUid,
            @Field("appVersion") String appVersion);

    /**
     * The answer adds phone and unionId to the base fields.
     */
    @FormUrlEncoded
    @POST("api/user/info")
    Call<SSOUserInfoBean> getUserInfo(@Field("token") String token);

    /**
     * The answer has only the base fields, so token validity is read from success.
     */
    @FormUrlEncoded
    @POST("api/token/valid")
    Call<SSOBaseBean> validSSOToken(@Field("token") String token, @Field("appCode") String appCode,
            @Field("channel") String channel, @Field("versionCode") String versionCode);
}
