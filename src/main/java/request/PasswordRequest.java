/*
 * Password recovery request. It sends the account from params plus the device id to getpasswd,
 * after any captcha step that BaseRequest requires for this path.
 */
package request;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import cn.sylatec.sso.v2.http.ApiClient;
import cn.sylatec.sso.v2.model.SSOPasswordBean;
import app.sso.util.SsoHelper;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * 找回密码请求
 */
public class PasswordRequest extends BaseRequest<SSOPasswordBean> {

    public PasswordRequest(FragmentManager fragmentManager, @NonNull Context context, Map<String, String> params) {
        super(fragmentManager, context, params);
    }

    @Override
    protected String getPath() {
        return "/api/getpasswd";
    }

    @Override
    protected Call<SSOPasswordBean> createCall(String captcha) {
        String account = params.get("account");
        String deviceId = SsoHelper.getDeviceId(context);
        // Only the account and device id go into the call itself. The params map and captcha go to
        // createService.
        return ApiClient.createService(context, params, captcha).getpasswd(account, deviceId);
    }

    /**
     * Builds the single-key map that createCall reads back through the key account.
     */
    public static Map<String, String> buildParams(String account) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        return params;
    }
}
