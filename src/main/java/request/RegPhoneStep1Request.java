/*
 * First step of phone registration. It sends the phone from params and the device id to
 * regPhoneS1, after any captcha step that BaseRequest requires for this path.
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
 * 手机注册接口s1
 */
public class RegPhoneStep1Request extends BaseRequest<SSOBaseBean> {

    public RegPhoneStep1Request(FragmentManager fragmentManager, @NonNull Context context, Map<String, String> params) {
        super(fragmentManager, context, params);
    }

    @Override
    protected String getPath() {
        return "/api/reg2/phone/s1";
    }

    @Override
    protected Call<SSOBaseBean> createCall(String captcha) {
        // The service is built from the whole params map and the captcha, if any.
        SSOService service = ApiClient.createService(context, params, captcha);
        String phone = params.get("phone");
        String deviceId = SsoHelper.getDeviceId(context);
        return service.regPhoneS1(phone, deviceId);
    }

    /**
     * Builds the single-key map whose phone entry createCall reads.
     */
    public static Map<String, String> buildParams(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        return params;
    }
}
