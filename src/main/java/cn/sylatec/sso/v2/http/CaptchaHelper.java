/*
 * Sends an asynchronous captcha check for one path and stores the server's need flag in the shared
 * SessionManager under that path. It then calls the optional callback. The callback runs on
 * success and on failure, so callers continue either way, but only a parsed body updates the
 * stored flag.
 */
package cn.sylatec.sso.v2.http;

import android.content.Context;

import cn.sylatec.sso.v2.model.SSOCaptchaBean;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import sso.SessionManager;

/**
 * Asks the sign-in server whether a path needs a captcha and keeps the answer in SessionManager.
 */
public class CaptchaHelper {

    public interface CaptchaCallback {
        void onDone();
    }

    public static void checkCaptcha(Context context, String path) {
        checkCaptcha(context, path, null);
    }

    public static void checkCaptcha(Context context, final String path, final CaptchaCallback callback) {
        final SessionManager sessionManager = SessionManager.getInstance(context);
        ApiClient.getSSOService(context).checkCaptcha(path).enqueue(new Callback<SSOCaptchaBean>() {
            @Override
            public void onResponse(Call<SSOCaptchaBean> call, Response<SSOCaptchaBean> response) {
                // body() is null for non-2xx answers, so an HTTP error leaves the stored flag as
                // it was.
                SSOCaptchaBean bean = response.body();
                if (bean != null) {
                    sessionManager.setNeedCaptcha(path, bean.need);
                }
                if (callback != null) {
                    callback.onDone();
                }
            }

            @Override
            public void onFailure(Call<SSOCaptchaBean> call, Throwable t) {
                // A network or parse failure also ends in onDone, and the caller cannot tell it
                // apart from success.
                if (callback != null) {
                    callback.onDone();
                }
            }
        });
    }
}
