/*
 * Logs a user in with an SMS code sent to the phone number passed in the "phone" extra. onCreate
 * rejects a missing or malformed number, then wires the code view's send button and the login
 * button and sets up captcha handling for the login and code endpoints. sendPhoneCode requests a
 * code and, on success, keeps the response's message as verifyCode. login needs both the typed
 * code and that stored value, so a code request must succeed before a login request is sent. On a
 * successful login the caller gets RESULT_OK with "token" and "username" extras.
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
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.sylatec.sso.v2.fragment.LoadingDialogFragment;
import cn.sylatec.sso.v2.model.SSOBaseBean;
import cn.sylatec.sso.v2.model.SSOUserBean;
import cn.sylatec.sso.v2.widget.DXYLabelView;
import cn.sylatec.sso.v2.widget.DXYPhoneCodeView;

import java.util.Map;

import cn.sylatec.sso.v2.http.CaptchaHelper;

import com.sylatec.gaia.R;

import app.sso.util.InputValidator;
import app.sso.util.KeyboardAvoider;
import app.sso.util.ToastUtils;

import request.PhoneCodeRequest;
import request.PhoneLoginRequest;
import request.RequestCallback;

/**
 * 短信登录页面
 */

public class SSODoctorPhoneLoginActivity extends SSOBaseActivity {

  /**
   * Phone number from the intent, validated once in onCreate and used unchanged by both the code
   * request and the login request.
   */
  private String phone;
  /**
   * Null until a code request succeeds, then set from that response's message. A later failed
   * request leaves the earlier value in place.
   */
  private String verifyCode;

  /**
   * Kept as a field because the request callbacks reset its countdown and the login handler reads
   * the typed code from it.
   */
  private DXYPhoneCodeView phoneCodeView;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.sso_activity_doctor_phone_login);

    phone = getIntent().getStringExtra("phone");

    // A missing or malformed number closes the screen. The return stops onCreate from wiring views
    // and captcha handling with no phone to use.
    if (TextUtils.isEmpty(phone) || !InputValidator.isPhoneNumber(phone)) {
      finish();
      return;
    }

    final DXYLabelView labelView = findViewById(R.id.dxy_label_view);
    final TextView textView = findViewById(R.id.error_tips);
    phoneCodeView = findViewById(R.id.phone_code);
    final Button btnLogin = findViewById(R.id.sso_login);

    labelView.setColorText(phone);
    phoneCodeView.setErrorTipsView(textView, true);
    phoneCodeView.setOnButtonClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        sendPhoneCode(SSODoctorPhoneLoginActivity.this);
      }
    });

    // The button starts enabled. The checks in its click handler block an incomplete login instead
    // of the button being disabled.
    btnLogin.setEnabled(true);
    btnLogin.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        String phoneCode = phoneCodeView.getPhoneCode();
        // A code that is too short only shows the code error and sends nothing.
        if (!InputValidator.hasMinLength(phoneCode)) {
          phoneCodeView.showCodeError();
          return;
        }
        // An empty verifyCode means no code request has succeeded yet, so the user is told to
        // request a new code.
        if (TextUtils.isEmpty(verifyCode)) {
          phoneCodeView.showError("验证码失效，请重新获取");
          return;
        }
        login(SSODoctorPhoneLoginActivity.this, phoneCode, verifyCode);
      }
    });

    // The login endpoint gets no callback. For the code endpoint, a fresh code is sent once the
    // check reports done.
    CaptchaHelper.checkCaptcha(this, "/api/login/v2/phone");
    CaptchaHelper.checkCaptcha(this, "/api/login/v2/phoneCode", new CaptchaHelper.CaptchaCallback() {
      @Override public void onDone() {
        sendPhoneCode(SSODoctorPhoneLoginActivity.this);
      }
    });

    KeyboardAvoider.keepViewAboveKeyboard(findViewById(R.id.main), btnLogin);
  }

  /**
   * Shows a loading dialog and sends phone, typed code and stored verifyCode, with null as the
   * fourth parameter. Each callback dismisses the dialog. A null user leaves the screen open with
   * no message.
   */
  private void login(@NonNull final Context context, String phoneCode, String verifyCode) {
    final FragmentManager fragmentManager = getSupportFragmentManager();
    LoadingDialogFragment.showLoading(getString(R.string.sso_msg_login), fragmentManager);

    Map<String, String> params = PhoneLoginRequest.buildParams(phone, phoneCode, verifyCode, null);
    PhoneLoginRequest request = new PhoneLoginRequest(fragmentManager, context, params);
    request.execute(new RequestCallback<SSOUserBean>() {
      @Override public void onSuccess(SSOUserBean user) {
        LoadingDialogFragment.dismissLoading(fragmentManager);
        if (user != null) {
          if (user.success) {
            Intent data = new Intent();
            data.putExtra("token", user.token);
            data.putExtra("username", user.username);
            setResult(Activity.RESULT_OK, data);
            // Only a successful login closes the screen. A failed one shows the server message and
            // lets the user retry.
            finish();
          } else {
            ToastUtils.showToast(context, user.message);
          }
        }
      }

      @Override public void onError() {
        LoadingDialogFragment.dismissLoading(fragmentManager);
      }

      @Override public void onCancel() {
        LoadingDialogFragment.dismissLoading(fragmentManager);
      }
    });
  }

  private void sendPhoneCode(@NonNull final Context context) {
    // The countdown starts before the request is sent. Every failure path resets it so a code can
    // be requested again, while success leaves it running.
    phoneCodeView.startCountDown();

    final FragmentManager fragmentManager = getSupportFragmentManager();
    LoadingDialogFragment.showLoading(getString(R.string.sso_msg_getting), fragmentManager);

    Map<String, String> params = PhoneCodeRequest.buildParams(phone);
    PhoneCodeRequest request = new PhoneCodeRequest(fragmentManager, context, params);
    request.execute(new RequestCallback<SSOBaseBean>() {
      @Override public void onSuccess(SSOBaseBean bean) {
        LoadingDialogFragment.dismissLoading(fragmentManager);
        if (bean != null) {
          if (bean.success) {
            // The message field of a successful response is stored as the value that login must
            // send back.
            verifyCode = bean.message;
            ToastUtils.showInfoToast(context, R.string.sso_msg_send_code);
          } else {
            ToastUtils.showToast(context, bean.message);
            phoneCodeView.resetCountDown();
          }
        }
      }

      @Override public void onError() {
        LoadingDialogFragment.dismissLoading(fragmentManager);
        phoneCodeView.resetCountDown();
      }

      @Override public void onCancel() {
        LoadingDialogFragment.dismissLoading(fragmentManager);
        phoneCodeView.resetCountDown();
      }
    });
  }

}
