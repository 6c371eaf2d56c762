/*
 * Base for one SSO API call. Subclasses supply the endpoint path and build the Retrofit call from
 * params and an optional captcha. execute asks SessionManager whether that path needs a captcha.
 * If so, it shows a CaptchaDialog and sends only after a captcha is entered. Otherwise it sends at
 * once with a null captcha. The outcome reaches RequestCallback as onSuccess with the body for a
 * 2xx response, onError for any other response or failure, or onCancel when the dialog is
 * cancelled.
 */
package request;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import cn.sylatec.sso.v2.fragment.CaptchaDialog;

import java.util.Map;

import sso.SessionManager;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseRequest<T> {

    protected FragmentManager fragmentManager;

    protected Context context;

    /**
     * Shared input map. Each subclass reads its own keys from it, and those keys are set by that
     * subclass's buildParams.
     */
    protected Map<String, String> params;

    public BaseRequest(FragmentManager fragmentManager, @NonNull Context context, Map<String, String> params) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.params = params;
    }

    protected abstract String getPath();

    /**
     * captcha is null when the path needs no captcha, and holds the user's entry otherwise.
     */
    protected abstract Call<T> createCall(String captcha);

    public void execute(@NonNull final RequestCallback<T> callback) {
        // Checked on every execute call, so the same request object can send with a captcha one
        // time and without on the next.
        boolean needCaptcha = SessionManager.getInstance(this.context).needCaptcha(getPath());

        //需要验证码的情况先显示验证码框
        if (needCaptcha) {
            CaptchaDialog dialogFragment = CaptchaDialog.newInstance();
            dialogFragment.setOnCaptchaListener(new CaptchaDialog.OnCaptchaListener() {
                @Override
                public void onCaptchaEntered(String captcha) {
                    doRequest(captcha, callback);
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }
            });
            // fragmentManager is needed only on this branch, so a request built without one works
            // only while no captcha is required.
            dialogFragment.show(fragmentManager, "captchaDialog");
        } else {
            doRequest(null, callback);
        }
    }

    /**
     * The form some screens call: the same as {@link #execute(RequestCallback)}.
     */
    public void createCall(@NonNull final RequestCallback<T> callback) {
        // This overload shares its name with the abstract createCall(String). Passing a String
        // selects the call builder, while passing a callback sends the request.
        execute(callback);
    }

    private void doRequest(String captcha, @NonNull final RequestCallback<T> callback) {
        Call<T> bindCall = createCall(captcha);
        bindCall.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // isSuccessful means an HTTP 2xx status. Any other status is reported only as
                // onError, without the status code or body.
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError();
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Network errors and exceptions also map to onError, and the Throwable is not
                // passed on.
                callback.onError();
            }
        });
    }
}
