/*
 * First step of completing phone details. It sends the phone, username and temporary token from
 * params, plus this device's id, to completePhoneS1. The captcha handling from BaseRequest applies
 * to its path. buildParams produces exactly the keys createCall reads.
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
 * 完成手机信息s1环节
 */
public class CompletePhoneStep1Request extends BaseRequest<SSOBaseBean> {

    public CompletePhoneStep1Request(FragmentManager fragmentManager, @NonNull Context context, Map<String, String> params) {
        super(fragmentManager, context, params);
    }

    @Override
    protected String getPath() {
        return "/api/complete/phone/s1";
    }

    @Override
    protected Call<SSOBaseBean> createCall(String captcha) {
        // The service is created with the whole params map and the captcha, if any.
        SSOService service = ApiClient.createService(context, params, captcha);

        String phone = params.get("phone");
        String deviceId = SsoHelper.getDeviceId(context);
        String username = params.get("username");
        String tempToken = params.get("tempToken");
        return service.completePhoneS1(phone, deviceId, username, tempToken);
    }

    /**
     * Keys must match those read in createCall. A null argument is stored as a null value and
     * later sent as null.
     */
    public static Map<String, String> buildParams(String phone, String username, String tempToken) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("username", username);
        params.put("tempToken", tempToken);
        return params;
    }

}
