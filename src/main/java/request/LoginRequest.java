/*
 * Password login. It sends the username and password from params under the short keys u and p,
 * plus the app version and device id, to the login endpoint. The captcha step is decided by
 * BaseRequest for the login path.
 */
package request;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import cn.sylatec.sso.v2.http.ApiClient;
import cn.sylatec.sso.v2.model.SSOUserBean;
import app.sso.util.SsoHelper;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * 用户登录，以账号+密码的方式登录
 */
public class LoginRequest extends BaseRequest<SSOUserBean> {

    public LoginRequest(FragmentManager fragmentManager, @NonNull Context context, Map<String, String> params) {
        super(fragmentManager, context, params);
    }

    @Override
    protected String getPath() {
        return "/api/login/v2";
    }

    @Override
    protected Call<SSOUserBean> createCall(String captcha) {
        String username = params.get("u");
        String passwd = params.get("p");
        String version = SsoHelper.getAppVersion(context);
        String deviceId = SsoHelper.getDeviceId(context);
        // The full params map, password included, is also handed to createService along with the
        // captcha.
        return ApiClient.createService(context, params, captcha).login(username, passwd, version, deviceId);
    }

    /**
     * Short keys u and p must match the ones read in createCall.
     */
    public static Map<String, String> buildParams(String username, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("u", username);
        params.put("p", password);
        return params;
    }

}
