/*
 * Second step of password recovery by phone. It shows the phone number it was given, lets the user
 * type the SMS code or ask for a new one, and then opens the reset screen. The reset screen can be
 * reached in two ways. Submitting the typed code exchanges it for a token through getpasswdSMS.
 * Otherwise the uplink-SMS screen returns a phone and key under request 100. Both ways start
 * SSOPwdResetActivity under request 404, and its result decides whether this screen passes
 * RESULT_OK upward. The username and phone fields come from the launch intent and are used by
 * every request here.
 */
package cn.sylatec.sso.v2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.sylatec.gaia.R;
import app.sso.util.InputValidator;
import app.sso.util.KeyboardAvoider;
import app.sso.util.SsoHelper;
import app.sso.util.StatisticsReporter;
import app.sso.util.ToastUtils;
import cn.sylatec.sso.v2.fragment.LoadingDialogFragment;
import cn.sylatec.sso.v2.http.ApiClient;
import cn.sylatec.sso.v2.model.SSOPasswordBean;
import cn.sylatec.sso.v2.model.SSOSmsBean;
import cn.sylatec.sso.v2.widget.DXYLabelView;
import cn.sylatec.sso.v2.widget.DXYPhoneCodeView;

import java.util.Map;

import request.PasswordRequest;
import request.RequestCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 通过手机验证码找回密码
 */
public class SSOPwdPhoneActivity extends SSOBaseActivity {
    /**
     * Read from the launch intent in onCreate; it is never shown, only sent to getpasswdSMS and
     * passed on to the reset screen.
     */
    private String username;
    /**
     * Shown in the label view and passed to the resend request and the uplink-SMS screen; an empty
     * value closes the screen in onCreate.
     */
    private String phone;
    private DXYPhoneCodeView phoneCodeView;

    /**
     * Starts the screen for a result, so the caller's onActivityResult learns under requestCode
     * whether this screen ended with RESULT_OK; the two extras are the only input this screen
     * reads.
     */
    public static void start(Activity from, int requestCode, String username, String phone) {
        Intent intent = new Intent(from, SSOPwdPhoneActivity.class);
        intent.putExtra("username", username);
        intent.putExtra("phone", phone);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sso_activity_pwd_phone);

        username = getIntent().getStringExtra("username");
        phone = getIntent().getStringExtra("phone");
        // With no phone there is nothing to show or send a code to, so the screen finishes before
        // any view is wired; the return also keeps the listeners below from being set.
        if (TextUtils.isEmpty(phone)) {
            finish();
            return;
        }

        DXYLabelView labelView = findViewById(R.id.dxy_label_view);
        labelView.setColorText(phone);

        TextView errorTips = findViewById(R.id.error_tips);
        phoneCodeView = findViewById(R.id.phone_code);
        // The countdown starts as soon as the screen opens, before this screen has sent any
        // request of its own.
        phoneCodeView.startCountDown();
        phoneCodeView.setErrorTipView(errorTips);
        phoneCodeView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitPhoneCode();
                    return true;
                }
                return false;
            }
        });

        phoneCodeView.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The resend button calls verifyAccount with the phone, and that value is what
                // PasswordRequest.buildParams receives.
                verifyAccount(SSOPwdPhoneActivity.this, phone);
            }
        });

        Button phoneCodeSubmit = findViewById(R.id.btn_ok);
        phoneCodeSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPhoneCode();
            }
        });

        TextView uplinkSms = findViewById(R.id.uplink_sms);
        // Enabled without any check, because the phone is known to be non-empty by this point.
        uplinkSms.setEnabled(true);
        uplinkSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 100 is the case in onActivityResult that takes the returned phone
                // and key into the reset screen.
                SSOUplinkSMSActivity.startFromActivity(SSOPwdPhoneActivity.this, 100, phone);
                StatisticsReporter.sendStatistics(SSOPwdPhoneActivity.this, StatisticsReporter.EVENT_MOBILE_NO_CODE, StatisticsReporter.PAGE_MOBILE_REGISTERED);
            }
        });

        KeyboardAvoider.keepViewAboveKeyboard(findViewById(R.id.main), phoneCodeSubmit);
    }

    /**
     * Checks only the code's length through InputValidator.hasMinLength; a code that is too short
     * shows the error tip and sends nothing.
     */
    private void submitPhoneCode() {
        String phoneCode = phoneCodeView.getPhoneCode();
        if (!InputValidator.hasMinLength(phoneCode)) {
            phoneCodeView.showError();
            return;
        }
        requestPasswordSms(this, username, phone, phoneCode);
    }

    /**
     * Resends the code. The countdown starts before the request. Every failing outcome stops it: a
     * result with success false, a null result, an error or a cancel. A successful result leaves
     * the countdown running and only dismisses the loading dialog.
     */
    private void verifyAccount(@NonNull final Context context, String phone) {

        phoneCodeView.startCountDown();

        final FragmentManager fm = getSupportFragmentManager();
        LoadingDialogFragment.showLoading(getString(R.string.sso_msg_loading), fm);

        Map<String, String> params = PasswordRequest.buildParams(phone);
        PasswordRequest request = new PasswordRequest(fm, context, params);
        request.createCall(new RequestCallback<SSOPasswordBean>() {
            @Override
            public void onSuccess(SSOPasswordBean result) {
                LoadingDialogFragment.dismissLoading(fm);
                if (result != null) {
                    if (!result.success) {
                        ToastUtils.showToast(context, result.message);
                        phoneCodeView.stopCountDown();
                    }
                } else {
                    ToastUtils.showToast(context, R.string.sso_error_network);
                    phoneCodeView.stopCountDown();
                }
            }

            @Override
            public void onError() {
                LoadingDialogFragment.dismissLoading(fm);
                ToastUtils.showToast(context, R.string.sso_error_network);
                phoneCodeView.stopCountDown();
            }

            @Override
            public void onCancel() {
                LoadingDialogFragment.dismissLoading(fm);
                phoneCodeView.stopCountDown();
            }
        });
    }

    /**
     * Exchanges the typed code for a reset token by sending the username, the code and the device
     * id; the phone is only carried on to the reset screen. Only a successful HTTP response whose
     * body has success set and a non-empty token opens the reset screen. A success with an empty
     * token only dismisses the loading dialog, and every other outcome shows a toast.
     */
    private void requestPasswordSms(@NonNull final Context context, final String username, final String phone, String code) {

        final FragmentManager fm = getSupportFragmentManager();
        LoadingDialogFragment.showLoading(getString(R.string.sso_msg_loading), fm);
        String imei = SsoHelper.getDeviceId(context);
        ApiClient.getService(context).getpasswdSMS(username, code, imei).enqueue(new Callback<SSOSmsBean>() {
            @Override
            public void onResponse(Call<SSOSmsBean> call, Response<SSOSmsBean> response) {
                LoadingDialogFragment.dismissLoading(fm);
                if (response.isSuccessful()) {
                    SSOSmsBean ssoSmsBean = response.body();
                    if (ssoSmsBean != null) {
                        if (ssoSmsBean.success) {
                            String token = ssoSmsBean.token;
                            if (!TextUtils.isEmpty(token)) {
                                // This is the token path, so code is null. The uplink path in
                                // onActivityResult does the opposite: it passes a null token and
                                // the key.
                                SSOPwdResetActivity.start(SSOPwdPhoneActivity.this, 404, username, phone, token, null);
                            }
                        } else {
                            ToastUtils.showToast(context, ssoSmsBean.message);
                        }
                    } else {
                        ToastUtils.showToast(context, R.string.sso_error_network);
                    }
                } else {
                    ToastUtils.showToast(context, R.string.sso_error_network);
                }
            }

            @Override
            public void onFailure(Call<SSOSmsBean> call, Throwable t) {
                LoadingDialogFragment.dismissLoading(fm);
                ToastUtils.showToast(context, R.string.sso_error_network);
            }
        });
    }

    /**
     * Case 100 is the uplink-SMS return: its phone and key, with this screen's username, start the
     * reset screen under request 404. Case 404 finishes this screen whatever the reset screen
     * returned. It sets RESULT_OK only when the reset succeeded, so backing out of the reset also
     * closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    // This phone comes from the returned data, not from the phone field.
                    String phone = data.getStringExtra("phone");
                    String key = data.getStringExtra("key");
                    SSOPwdResetActivity.start(this, 404, this.username, phone, null, key);
                }
                break;
            case 404:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
        }
    }
}
