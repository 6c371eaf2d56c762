/*
 * Final step of password recovery: takes a new password and sends it with the username, a token
 * and a code taken from the launch intent. A text watcher enables the submit button only while the
 * password passes InputValidator.isValidPasswordLength. submit applies the same rule again before
 * calling resetPassword. A successful reset reports RESULT_OK and finishes the screen; every other
 * outcome keeps it open and shows a toast.
 */
package cn.sylatec.sso.v2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.sylatec.gaia.R;
import text.TextWatcherAdapter;
import app.sso.util.InputValidator;
import app.sso.util.SsoHelper;
import app.sso.util.ToastUtils;
import cn.sylatec.sso.v2.fragment.LoadingDialogFragment;
import cn.sylatec.sso.v2.http.ApiClient;
import cn.sylatec.sso.v2.model.SSOBaseBean;
import cn.sylatec.sso.v2.widget.DXYLabelView;
import cn.sylatec.sso.v2.widget.DXYPasswordView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 重置密码
 */
public class SSOPwdResetActivity extends SSOBaseActivity {
    private String username;
    private String phone;
    /**
     * Set on the path where the previous screen exchanged a typed SMS code for a token; null on
     * the uplink-SMS path.
     */
    private String token;
    /**
     * On the uplink-SMS path this holds the key that screen returned; on the token path it is
     * null. Both token and code are sent to the server as they are, null or not.
     */
    private String code;

    private DXYPasswordView passwordView;
    private Button submitButton;

    /**
     * SSOPwdPhoneActivity passes either a token with a null code or a null token with a key; this
     * screen does not check which of the two it got.
     */
    public static void start(Activity from, int requestCode, String username, String phone, String token, String code) {
        Intent intent = new Intent(from, SSOPwdResetActivity.class);
        intent.putExtra("username", username);
        intent.putExtra("phone", phone);
        intent.putExtra("token", token);
        intent.putExtra("code", code);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sso_activity_pwd_reset);
        username = getIntent().getStringExtra("username");
        phone = getIntent().getStringExtra("phone");
        token = getIntent().getStringExtra("token");
        code = getIntent().getStringExtra("code");

        DXYLabelView labelView = findViewById(R.id.dxy_label_view);
        // The phone is only displayed here; it is not part of the reset request.
        labelView.setColorText(phone);

        passwordView = findViewById(R.id.password);
        passwordView.setupInput();
        TextView error = findViewById(R.id.error_tips);
        passwordView.setErrorTipView(error, true);

        submitButton = findViewById(R.id.phone_step3_submit);

        passwordView.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                String password = s.toString();
                // Re-evaluated on every edit, so the button follows the current text. No initial
                // enabled state is set here, so before the first edit the button keeps whatever
                // state the layout gives it.
                submitButton.setEnabled(InputValidator.isValidPasswordLength(password));
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

        passwordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submit();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The length check runs again because the keyboard Done action calls submit without regard to
     * the button's enabled state.
     */
    private void submit() {
        String password = passwordView.getPassword();
        if (!InputValidator.isValidPasswordLength(password)) {
            passwordView.showError();
            return;
        }
        resetPassword(this, username, password, token, code);
    }

    private void resetPassword(final Context context, String username, String password, String token, final String code) {

        final FragmentManager fm = getSupportFragmentManager();
        LoadingDialogFragment.showLoading(getString(R.string.sso_msg_resetpwd), fm);

        String imei = SsoHelper.getDeviceId(context);
        // The single password field fills both password arguments of getPasswdReset.
        ApiClient.getService(context).getPasswdReset(username, token, code, password, password, imei).enqueue(new Callback<SSOBaseBean>() {
            @Override
            public void onResponse(Call<SSOBaseBean> call, Response<SSOBaseBean> response) {
                LoadingDialogFragment.dismissLoading(fm);
                if (response.isSuccessful()) {
                    SSOBaseBean bean = response.body();
                    if (bean != null) {
                        if (bean.success) {
                            ToastUtils.showInfoToast(context, R.string.sso_msg_resetpwd_success);
                            Intent intent = new Intent();
                            // The empty intent carries no extras; SSOPwdPhoneActivity reads only
                            // the result code under request 404.
                            setResult(Activity.RESULT_OK, intent);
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
            public void onFailure(Call<SSOBaseBean> call, Throwable t) {
                LoadingDialogFragment.dismissLoading(fm);
                ToastUtils.showToast(context, R.string.sso_error_network);
            }
        });
    }

}
