/*
 * Binds a phone number to an account that so far holds only a temporary token. The user enters a
 * phone and requests a code through CompletePhoneStep1Request, then sends the phone and code to
 * completePhoneS2. As an alternative, the uplink SMS screen returns a phone and key, which go to
 * the same step-2 call. Both steps send the stored SSO token and the tempToken from the launching
 * intent. A successful step 2 saves the returned user through SessionManager and finishes with
 * RESULT_OK for whoever called start.
 */
package cn.sylatec.sso.v2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import cn.sylatec.sso.v2.fragment.LoadingDialogFragment;
import cn.sylatec.sso.v2.http.ApiClient;
import cn.sylatec.sso.v2.http.CaptchaHelper;
import cn.sylatec.sso.v2.model.SSOBaseBean;
import cn.sylatec.sso.v2.model.SSOCompleteBean;
import cn.sylatec.sso.v2.widget.DXYPhoneCodeView;
import cn.sylatec.sso.v2.widget.DXYPhoneView;

import com.module.common.annoation.Router;

import java.util.HashMap;
import java.util.Map;

import app.sso.util.InputValidator;
import app.sso.util.KeyboardAvoider;
import app.sso.util.SsoHelper;
import app.sso.util.StatisticsReporter;
import app.sso.util.ToastUtils;

import com.sylatec.gaia.R;
import sso.SessionManager;
import text.TextWatcherAdapter;
import request.CompletePhoneStep1Request;
import request.RequestCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Router(path = "sso/complete")
public class SSOCompleteActivity extends SSOBaseActivity {

    private DXYPhoneView phoneView;
    private DXYPhoneCodeView phoneCodeView;
    private Button nextButton;
    /**
     * Read from the "tempToken" extra that both start overloads set. If the intent lacks it, the
     * value is null and is sent as null in both steps.
     */
    private String tempToken;
    /**
     * Enabled only once a code has been requested for a valid phone; its state before that comes
     * from the layout.
     */
    private TextView uplinkSmsView;

    /**
     * Both overloads store the token under the same key and wait for a result on reqCode.
     * RESULT_OK means the account was completed and the user saved.
     */
    public static void start(Activity activity, int reqCode, String tempToken) {
        Intent intent = new Intent(activity, SSOCompleteActivity.class);
        intent.putExtra("tempToken", tempToken);
        activity.startActivityForResult(intent, reqCode);
    }

    public static void start(Fragment fragment, int reqCode, String tempToken) {
        Intent intent = new Intent(fragment.getContext(), SSOCompleteActivity.class);
        intent.putExtra("tempToken", tempToken);
        fragment.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sso_activity_complete);
        // Hands the step-1 endpoint path to CaptchaHelper when the screen opens, before any code
        // can be requested.
        CaptchaHelper.checkCaptcha(this, "/api/complete/phone/s1");
        tempToken = getIntent().getStringExtra("tempToken");

        phoneView = findViewById(R.id.phone);
        phoneCodeView = findViewById(R.id.phone_code);
        TextView errorTipView = findViewById(R.id.error_tips);

        nextButton = findViewById(R.id.phone_step2_next);
        // Both input views share one error tip view, so whichever error is shown last replaces the
        // other.
        phoneView.setErrorTipView(errorTipView);
        phoneCodeView.setErrorTipView(errorTipView);

        phoneView.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Any edit to the phone turns the send-code button back on, so a changed number
                // can request a new code.
                phoneCodeView.setCodeButtonEnabled(true);
            }
        });

        phoneCodeView.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneView.getPhone();
                // Only a valid phone triggers sending and enables the next button and the uplink
                // route. An invalid one only shows the phone error.
                if (InputValidator.isPhoneNumber(phone)) {
                    nextButton.setEnabled(true);
                    sendPhoneCode(SSOCompleteActivity.this, phone);
                    uplinkSmsView.setEnabled(true);
                } else {
                    phoneView.showPhoneError();
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        phoneCodeView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's Done action submits. Other actions return false so the
                // default handling still runs.
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    submit();
                    return true;
                }

                return false;
            }
        });

        uplinkSmsView = findViewById(R.id.uplink_sms);
        uplinkSmsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneView.getPhone();
                if (!InputValidator.isPhoneNumber(phone)) {
                    phoneView.showPhoneError();
                    return;
                }

                // Request code 103 is what onActivityResult matches to pick up the phone and key
                // returned by the uplink screen.
                SSOUplinkSMSActivity.startFromActivity(SSOCompleteActivity.this, 103, phone);
                StatisticsReporter.sendStatistics(SSOCompleteActivity.this,
                        StatisticsReporter.EVENT_MOBILE_NO_CODE, StatisticsReporter.PAGE_MOBILE_REGISTERED);
            }
        });

        // Keeps the next button visible above the soft keyboard inside the main layout.
        KeyboardAvoider.keepViewAboveKeyboard(findViewById(R.id.main), nextButton);
    }

    /**
     * Checks the phone first, then the code, and stops at the first failure with that field's own
     * error. The code is checked only by hasMinLength. On this route the key is null, so only the
     * code is sent.
     */
    private void submit() {
        String phone = phoneView.getPhone();
        if (!InputValidator.isPhoneNumber(phone)) {
            phoneView.showPhoneError();
            return;
        }

        String code = phoneCodeView.getPhoneCode();
        if (!InputValidator.hasMinLength(code)) {
            phoneCodeView.showCodeError();
            return;
        }

        completePhone(this, phone, code, null);

        StatisticsReporter.sendStatistics(this, StatisticsReporter.EVENT_MOBILE_CODE, StatisticsReporter.PAGE_MOBILE_REGISTERED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On RESULT_OK the returned key takes the place of a code: completePhone gets a null code,
        // so the map carries upSmsKey and no code entry.
        if (requestCode == 103 && resultCode == RESULT_OK) {
            String phone = data.getStringExtra("phone");
            String key = data.getStringExtra("key");
            completePhone(SSOCompleteActivity.this, phone, null, key);
        }
    }

    /**
     * Starts the countdown before the request is answered. Each failure path (server refusal, null
     * body, error, cancel) stops it again, while a success leaves it running.
     */
    private void sendPhoneCode(@NonNull final Context context, String phone) {
        phoneCodeView.startCountdown();

        final FragmentManager fragmentManager = getSupportFragmentManager();
        LoadingDialogFragment.showDialog(getString(R.string.sso_msg_getting), fragmentManager);

        Map<String, String> params = CompletePhoneStep1Request.buildParams(phone, SsoHelper.getToken(this), tempToken);

        CompletePhoneStep1Request request = new CompletePhoneStep1Request(fragmentManager, context, params);
        request.execute(new RequestCallback<SSOBaseBean>() {
            @Override
            public void onSuccess(SSOBaseBean response) {
                LoadingDialogFragment.dismissDialog(fragmentManager);

                // A response with success true shows nothing and keeps the countdown going. A
                // false one shows the server's own message.
                if (response != null) {
                    if (!response.success) {
                        phoneCodeView.stopCountdown();
                        ToastUtils.showToast(context, response.message);
                    }
                } else {
                    phoneCodeView.stopCountdown();
                    ToastUtils.showToast(context, R.string.sso_error_network);
                }
            }

            @Override
            public void onError() {
                LoadingDialogFragment.dismissDialog(fragmentManager);
                ToastUtils.showToast(context, R.string.sso_error_network);
                phoneCodeView.stopCountdown();
            }

            @Override
            public void onCancel() {
                LoadingDialogFragment.dismissDialog(fragmentManager);
                phoneCodeView.stopCountdown();
            }
        });
    }

    /**
     * Builds the params map for ApiClient.create and also passes the same values as call
     * arguments. An empty code or key is left out of the map, since TextUtils.isEmpty treats null
     * and "" alike. Phone, username and tempToken are always put, even when null.
     */
    private void completePhone(@NonNull final Context context, String phone, String code, String key) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        LoadingDialogFragment.showDialog(getString(R.string.sso_msg_loading), fragmentManager);
        // The stored SSO token is sent under the name "username".
        String username = SsoHelper.getToken(this);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        if (!TextUtils.isEmpty(code)) {
            params.put("code", code);
        }
        if (!TextUtils.isEmpty(key)) {
            params.put("upSmsKey", key);
        }

        params.put("username", username);
        params.put("tempToken", tempToken);
        ApiClient.create(context, params)
                .completePhoneS2(phone, code, key, username, tempToken)
                .enqueue(new Callback<SSOCompleteBean>() {
                    @Override
                    public void onResponse(Call<SSOCompleteBean> call, Response<SSOCompleteBean> response) {
                        LoadingDialogFragment.dismissDialog(fragmentManager);
                        // An HTTP error, an empty body and success false each end in a toast. Only
                        // success false shows the server's message; the other two show the generic
                        // network error.
                        if (response.isSuccessful()) {
                            SSOCompleteBean bean = response.body();
                            if (bean != null) {
                                if (bean.success) {
                                    // The user is saved before the result is set, so the caller
                                    // finds the session already stored when it handles RESULT_OK.
                                    SessionManager.getInstance(context).saveUser(bean);
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    ToastUtils.showToast(context, bean.message);
                                }
                            } else {
                                ToastUtils.showToast(context, R.string.sso_error_network);
                            }
                        } else {
                            ToastUtils.showToast(context, R.string.sso_error_network);
                        }
                    }

                    @Override
                    public void onFailure(Call<SSOCompleteBean> call, Throwable t) {
                        LoadingDialogFragment.dismissDialog(fragmentManager);
                        ToastUtils.showToast(context, R.string.sso_error_network);
                    }
                });

    }

}
