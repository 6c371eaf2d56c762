/*
 * Starts password recovery from an account name. The next button is enabled or disabled as the
 * field's text becomes empty or not. Tapping it or pressing the keyboard's done action validates
 * the account and sends a password-info request. A response with a phone opens the phone reset
 * screen under 402, and one with only an email opens the email screen under 403. When either
 * screen returns, whatever its result, this screen finishes. Captcha handling for the recovery
 * endpoint is set up as the screen is created.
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
import android.widget.TextView;

import cn.sylatec.sso.v2.fragment.LoadingDialogFragment;
import cn.sylatec.sso.v2.model.SSOPasswordBean;
import cn.sylatec.sso.v2.widget.DXYAccountView;

import java.util.Map;

import cn.sylatec.sso.v2.http.CaptchaHelper;

import text.TextWatcherAdapter;

import request.PasswordRequest;
import request.RequestCallback;

import com.sylatec.gaia.R;

import app.sso.util.InputValidator;
import app.sso.util.ToastUtils;

public class SSOPwdActivity extends SSOBaseActivity {

  private Button nextButton;

  private DXYAccountView accountView;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.sso_activity_pwd);

    CaptchaHelper.checkCaptcha(this, "/api/getpasswd");

    nextButton = findViewById(R.id.phone_step2_next);
    accountView = findViewById(R.id.account_view);
    // Enables the next button only while the field has text. Its state before any typing comes
    // from the layout.
    accountView.addTextChangedListener(new TextWatcherAdapter() {
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        nextButton.setEnabled(!TextUtils.isEmpty(s));
      }
    });
    nextButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        submitAccount();
      }
    });

    accountView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the done action submits. Returning false for other actions leaves them to default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          submitAccount();
          return true;
        }
        return false;
      }
    });
  }

  private void submitAccount() {
    final String account = accountView.getAccount();
    // An invalid username shows the field's error and sends nothing.
    if (!InputValidator.isValidUsername(account)) {
      accountView.showError();
    } else {
      requestPasswordInfo(this, account);
    }
  }

  private void requestPasswordInfo(@NonNull final Context context, String username) {
    final FragmentManager fragmentManager = getSupportFragmentManager();
    LoadingDialogFragment.showLoading(getString(R.string.sso_msg_loading), fragmentManager);

    Map<String, String> params = PasswordRequest.buildParams(username);
    PasswordRequest request = new PasswordRequest(fragmentManager, context, params);
    request.execute(new RequestCallback<SSOPasswordBean>() {
      @Override public void onSuccess(SSOPasswordBean result) {
        LoadingDialogFragment.dismissLoading(fragmentManager);
        if (result != null) {
          if (result.success) {
            // When a response has both a phone and an email, the phone flow wins.
            if (!TextUtils.isEmpty(result.phone)) {
              SSOPwdPhoneActivity.start(SSOPwdActivity.this, 402, result.username, result.phone);
            } else if (!TextUtils.isEmpty(result.email)) {
              SSOPwdEmailActivity.start(SSOPwdActivity.this, 403, result.email);
            } else {
              // A successful response with neither a phone nor an email is reported as a network
              // error.
              ToastUtils.showToast(context, R.string.sso_error_network);
            }
          } else {
            ToastUtils.showToast(context, result.message);
          }
        } else {
          ToastUtils.showToast(context, R.string.sso_error_network);
        }
      }

      @Override public void onError() {
        LoadingDialogFragment.dismissLoading(fragmentManager);
        ToastUtils.showToast(context, R.string.sso_error_network);
      }

      // A cancelled request only closes the dialog, with no toast, unlike onError.
      @Override public void onCancel() {
        LoadingDialogFragment.dismissLoading(fragmentManager);
      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Both reset flows close this screen whatever their result code, so the user returns to the
    // screen that opened it.
    switch (requestCode) {
      case 402:
        SSOPwdActivity.this.finish();
        break;
      case 403:
        SSOPwdActivity.this.finish();
        break;
      default:
        break;
    }
  }
}
