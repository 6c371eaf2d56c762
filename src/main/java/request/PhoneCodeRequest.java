/*
 * Requests an SMS code for phone login. It sends the phone from params with the app version and
 * device id to loginPhoneCode, after any captcha step that BaseRequest requires for this path.
 */
package request;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import cn.sylatec.sso.v2.http.ApiClient;
import cn.sylatec.sso.v2.http.SSOService;
import cn.sylatec.sso.v2.model.SSOBaseBean;
import app.sso.util.SsoHelper;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * 获取手机验证码
 */
public class PhoneCodeRequest extends BaseRequest<SSOBaseBean> {

    public PhoneCodeRequest(FragmentManager fragmentManager, @NonNull Context context, Map<String, String> params) {
        super(fragmentManager, context, params);
    }

    @Override
    protected String getPath() {
        return "/api/login/v2/phoneCode";
    }

    @Override
    protected Call<SSOBaseBean> createCall(String captcha) {
        // The service receives the same params map and captcha as the rest of this request.
        SSOService service = ApiClient.createService(context, params, captcha);

        String phone = params.get("phone");
        String deviceId = SsoHelper.getDeviceId(context);
        return service.loginPhoneCode(phone, SsoHelper.getAppVersion(context), deviceId);
    }

    /**
     * The key phone must match the one createCall reads.
     */
    public static Map<String, String> buildParams(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        return params;
    }

}
