/*
 * First step of phone registration: the user enters a phone number, requests an SMS code, accepts
 * the user protocol and submits the code for verification. A successful code request stores the
 * server's key in regKey. submit then sends the phone, the code and that key to
 * PhoneRegRequests.createVerifyCodeCall. A verified code opens SSORegSubmitActivity with the key
 * the server returns. The uplink-SMS screen offers a second route: its returned phone and key open
 * the same submit screen. When either submit screen returns RESULT_OK, this screen also finishes
 * with RESULT_OK.
 */
package cn.sylatec.sso.v2.activity;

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
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sylatec.gaia.R;
import text.TextWatcherAdapter;
import app.sso.util.InputValidator;
import app.sso.util.StatisticsReporter;
import app.sso.util.ToastUtils;
import cn.sylatec.sso.v2.fragment.LoadingDialogFragment;
import cn.sylatec.sso.v2.http.CaptchaHelper;
import cn.sylatec.sso.v2.http.PhoneRegRequests;
import cn.sylatec.sso.v2.model.SSOBaseBean;
import cn.sylatec.sso.v2.widget.DXYPhoneCodeView;
import cn.sylatec.sso.v2.widget.DXYPhoneView;
import cn.sylatec.sso.v2.widget.DXYProtocolView;

import java.util.Map;

import request.RegPhoneStep1Request;
import request.RequestCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 手机号注册：获取并校验验证码
 */
public class SSORegActivity extends SSOBaseActivity {
    private DXYPhoneView phoneView;
    private TextView errorTips;
    private DXYPhoneCodeView phoneCodeView;
    private Button nextButton;
    private TextView uplinkSms;

    /**
     * Key from a successful code request, taken from the response's message field. It stays null
     * until such a request succeeds, and each later successful request overwrites it.
     */
    private String regKey;
    /**
     * Mirrors the protocol checkbox. It is combined with the phone check whenever the next
     * button's enabled state is worked out again.
     */
    private boolean userProtocolAccepted;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sso_activity_reg);

        phoneView = findViewById(R.id.phone);
        phoneCodeView = findViewById(R.id.phone_code);
        errorTips = findViewById(R.id.error_tips);
        nextButton = findViewById(R.id.next_btn);
        uplinkSms = findViewById(R.id.uplink_sms);

        CaptchaHelper.checkCaptcha(this, "/api/reg2/phone/s1");

        phoneView.setErrorTipView(errorTips);
        // The phone view and the code view share one error tip view.
        phoneCodeView.setErrorTipView(errorTips);

        phoneView.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Each edit updates both buttons. The code button needs only a valid phone, while
                // next also needs the protocol accepted. For example, a valid phone with the box
                // unchecked enables the code button but not next.
                boolean isValidPhone = InputValidator.isPhoneNumber(phoneView.getPhone());
                phoneCodeView.setCodeButtonEnabled(isValidPhone);
                nextButton.setEnabled(isValidPhone && userProtocolAccepted);
            }
        });

        phoneCodeView.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = phoneView.getPhone();
                if (InputValidator.isPhoneNumber(phone)) {
                    requestRegCode(SSORegActivity.this, phone);
                    // The uplink-SMS link becomes enabled only once a code has been requested for
                    // a valid phone. It stays enabled even if that request then fails.
                    uplinkSms.setEnabled(true);
                } else {
                    // 获取验证码按钮仅在手机号有效时可用，此处仅作兜底提示
                    phoneView.showError();
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

        phoneCodeView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submit();
                    return true;
                }
                return false;
            }
        });

        uplinkSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = phoneView.getPhone();
                if (!InputValidator.isPhoneNumber(phone)) {
                    phoneView.showError();
                    return;
                }
                // Request code 101 is the case in onActivityResult that turns the returned phone
                // and key into the submit screen.
                SSOUplinkSMSActivity.startFromActivity(SSORegActivity.this, 101, phone);
                StatisticsReporter.sendStatistics(SSORegActivity.this, StatisticsReporter.EVENT_MOBILE_NO_CODE, StatisticsReporter.PAGE_MOBILE_REGISTERED);
            }
        });

        DXYProtocolView protocolView = findViewById(R.id.user_protocol_layout);
        // Read once at creation so the first text edit sees the layout's initial checkbox state;
        // the listener below keeps the value current after that.
        userProtocolAccepted = protocolView.isChecked();
        protocolView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                userProtocolAccepted = isChecked;
                boolean isValidPhone = InputValidator.isPhoneNumber(phoneView.getPhone());
                nextButton.setEnabled(isValidPhone && userProtocolAccepted);
            }
        });
    }

    // 下一步
    private void submit() {
        // The checks run in order: phone, code length, then protocol, and the first failure stops
        // the submission. The protocol check matters for the keyboard Done action, which reaches
        // here whatever the next button's state. The statistic is sent once the request is
        // enqueued, before its result is known.
        String phone = phoneView.getPhone();
        if (!InputValidator.isPhoneNumber(phone)) {
            phoneView.showError();
            return;
        }

        String code = phoneCodeView.getPhoneCode();
        if (!InputValidator.hasMinLength(code)) {
            phoneCodeView.showError();
            return;
        }

        if (!userProtocolAccepted) {
            ToastUtils.showToast(SSORegActivity.this, "请同意用户协议");
            return;
        }

        // regKey is passed as it stands, which is null if no code request has succeeded yet.
        verifyPhoneCode(SSORegActivity.this, phone, code, regKey);
        StatisticsReporter.sendStatistics(this, StatisticsReporter.EVENT_MOBILE_CODE, StatisticsReporter.PAGE_MOBILE_REGISTERED);
    }

    // 获取验证码
    private void requestRegCode(@NonNull final Context context, final String phone) {

        // The countdown starts before the request and is stopped on every failing outcome. A
        // successful request leaves it running.
        phoneCodeView.startCountDown();

        final FragmentManager fm = getSupportFragmentManager();
        LoadingDialogFragment.showLoading(getString(R.string.sso_msg_getting), fm);

        Map<String, String> params = RegPhoneStep1Request.buildParams(phone);
        RegPhoneStep1Request step1Request = new RegPhoneStep1Request(fm, context, params);
        step1Request.createCall(new RequestCallback<SSOBaseBean>() {
            @Override
            public void onSuccess(SSOBaseBean response) {
                LoadingDialogFragment.dismissLoading(fm);
                if (response != null) {
                    if (response.success) {
                        // On success the server puts the registration key in message. An empty key
                        // shows the sso_api_error_124 text, leaves regKey unchanged and does not
                        // stop the countdown.
                        String key = response.message;
                        if (TextUtils.isEmpty(key)) {
                            ToastUtils.showToast(context, R.string.sso_api_error_124);
                        } else {
                            regKey = key;
                            ToastUtils.showInfoToast(context, R.string.sso_msg_send_code);
                        }
                    } else {
                        // Error code 1012 also reports the verification-code-fail statistic; the
                        // server message is shown for every failure.
                        if (response.error == 1012) {
                            StatisticsReporter.sendStatistics(context, StatisticsReporter.EVENT_VERIFICATION_CODE_FAIL, StatisticsReporter.PAGE_MOBILE_REGISTERED);
                        }
                        ToastUtils.showToast(context, response.message);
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

    private void verifyPhoneCode(@NonNull final Context context, final String phone, final String phoneCode, final String key) {
        final FragmentManager fm = getSupportFragmentManager();
        LoadingDialogFragment.showLoading(getString(R.string.sso_msg_loading), fm);

        // A verified code returns the next step's key in message. That key goes to the submit
        // screen with fromType 2 under request 201.
        PhoneRegRequests.createVerifyCodeCall(context, phone, phoneCode, key).enqueue(new Callback<SSOBaseBean>() {
            @Override
            public void onResponse(Call<SSOBaseBean> call, Response<SSOBaseBean> response) {
                LoadingDialogFragment.dismissLoading(fm);
                if (response.isSuccessful()) {
                    SSOBaseBean bean = response.body();
                    if (bean != null) {
                        if (bean.success) {
                            SSORegSubmitActivity.start(SSORegActivity.this, 201, 2, phone, bean.message);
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
            public void onFailure(Call<SSOBaseBean> call, Throwable t) {
                LoadingDialogFragment.dismissLoading(fm);
                ToastUtils.showToast(context, R.string.sso_error_network);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The uplink screen's phone and key go straight to the submit screen with fromType 2.
            // Request 200 sends its result into the shared case below.
            case 101:
                if (resultCode == RESULT_OK) {
                    SSORegSubmitActivity.start(this, 200, 2, data.getStringExtra("phone"), data.getStringExtra("key"));
                }
                break;
            // Both submit paths set RESULT_OK and finish once the submit screen returned it; a
            // cancelled submit keeps this screen open.
            case 200:
            case 201:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }
}
