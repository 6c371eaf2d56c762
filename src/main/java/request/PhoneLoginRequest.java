/*
 * Logs in with a phone number and SMS code. buildParams always stores the phone and code, but adds
 * loginKey and upSmsKey only when they are non-empty. createCall passes all four values to
 * loginPhone, with absent keys arriving as null.
 */
package request;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import cn.sylatec.sso.v2.http.ApiClient;
import cn.sylatec.sso.v2.http.SSOService;
import cn.sylatec.sso.v2.model.SSOUserBean;
import app.sso.util.SsoHelper;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * 手机验证码登录
 */
public class PhoneLoginRequest extends BaseRequest<SSOUserBean> {

    public PhoneLoginRequest(FragmentManager fragmentManager, @NonNull Context context, Map<String, String> params) {
        super(fragmentManager, context, params);
    }

    @Override
    protected String getPath() {
        return "/api/login/v2/phone";
    }

    @Override
    protected Call<SSOUserBean> createCall(String captcha) {
        String phone = params.get("phone");
        String phoneCode = params.get("phoneCode");
        // These two keys may be absent, because buildParams skips empty values. params.get then
        // returns null and loginPhone receives null.
        String loginKey = params.get("loginKey");
        String upSmsKey = params.get("upSmsKey");

        // This local map shadows the field. Only the phone and code go to createService, so
        // loginKey and upSmsKey are left out of what the service sees.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("phoneCode", phoneCode);
        SSOService service = ApiClient.createService(context, params, captcha);

        String deviceId = SsoHelper.getDeviceId(context);
        return service.loginPhone(phone, phoneCode, loginKey,
                upSmsKey, SsoHelper.getAppVersion(context), deviceId);
    }

    /**
     * For example, buildParams("138...", "1234", "", null) yields a map with only phone and
     * phoneCode.
     */
    public static Map<String, String> buildParams(String phone, String phoneCode, String loginKey, String upSmsKey) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("phoneCode", phoneCode);
        if (!TextUtils.isEmpty(loginKey)) {
            params.put("loginKey", loginKey);
        }
        if (!TextUtils.isEmpty(upSmsKey)) {
            params.put("upSmsKey", upSmsKey);
        }
        return params;
    }
}
