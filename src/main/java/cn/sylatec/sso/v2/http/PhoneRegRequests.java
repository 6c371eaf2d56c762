/*
 * Returns unexecuted Retrofit calls for steps 2 and 3; the caller must enqueue or execute them.
 * The same key value is expected in both calls.
 */
package cn.sylatec.sso.v2.http;

import android.content.Context;

import cn.sylatec.sso.v2.model.SSOBaseBean;
import cn.sylatec.sso.v2.model.SSORegBean;
import retrofit2.Call;

/**
 * Steps 2 and 3 of phone registration: verify the SMS code, then set the password.
 */
public class PhoneRegRequests {

    public static Call<SSOBaseBean> createVerifyCodeCall(Context context, String phone, String phoneCode, String key) {
        return ApiClient.getSSOService(context).regPhoneS2(phone, phoneCode, key);
    }

    /**
     * Each call builds its own service, so the two calls share no client.
     */
    public static Call<SSORegBean> createSetPasswordCall(Context context, String phone, String key, String password) {
        return ApiClient.getSSOService(context).regPhoneS3(phone, key, password);
    }
}
