/*
 * Last step of phone registration: takes a password and registers the phone using the key from the
 * previous step. The launch intent supplies the phone, the key and a from value that chooses the
 * tip text. The password watcher and submit apply the same length rule before register runs. A
 * successful registration saves the returned user through SessionManager, sets RESULT_OK and
 * finishes. Any other outcome keeps the screen open and shows a toast.
 */
package cn.sylatec.sso.v2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.sylatec.gaia.R;
import sso.SessionManager;
import text.TextWatcherAdapter;
import app.sso.util.InputValidator;
import app.sso.util.StatisticsReporter;
import app.sso.util.ToastUtils;
import cn.sylatec.sso.v2.fragment.LoadingDialogFragment;
import cn.sylatec.sso.v2.http.PhoneRegRequests;
import cn.sylatec.sso.v2.model.SSORegBean;
import cn.sylatec.sso.v2.widget.DXYLabelView;
import cn.sylatec.sso.v2.widget.DXYPasswordView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// 设置密码，然后注册
public class SSORegSubmitActivity extends SSOBaseActivity {

    private String phone;
    /**
     * Key returned by the earlier verification or uplink step, sent unchanged in
     * createSetPasswordCall.
     */
    private String key;

    private DXYPasswordView passwordView;
    private Button submitButton;

    /**
     * fromType selects the label tip: 1 picks the login tip and any other value picks the
     * registration tip.
     */
    public static void start(Activity from, int requestCode, int fromType, String phone, String key) {
        Intent intent = new Intent(from, SSORegSubmitActivity.class);
        intent.putExtra("from", fromType);
        intent.putExtra("phone", phone);
        intent.putExtra("key", key);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sso_activity_reg_submit);

        // A missing extra defaults to 1, which picks the login tip. Both calls in SSORegActivity
        // pass 2, so from those screens from is 2 and the registration tip is shown with the
        // phone.
        int from = getIntent().getIntExtra("from", 1);
        phone = getIntent().getStringExtra("phone");
        key = getIntent().getStringExtra("key");

        DXYLabelView labelView = findViewById(R.id.dxy_label_view);
        labelView.setTipText(from == 1 ? R.string.sso_reg_phone_tips_login : R.string.sso_reg_phone_tips_reg, phone);

        passwordView = findViewById(R.id.password);
        passwordView.setupInput();
        TextView errorTips = findViewById(R.id.error_tips);
        passwordView.setErrorTipView(errorTips, true);

        submitButton = findViewById(R.id.phone_step3_submit);

        passwordView.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                String password = s.toString();
                // Re-evaluated on every edit; no initial enabled state is set here, so before the
                // first edit the button keeps the layout's state.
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

    // 提交密码
    private void submit() {
        String password = passwordView.getPassword();
        // The length check runs again because the keyboard Done action calls submit whatever the
        // button's state.
        if (!InputValidator.isValidPasswordLength(password)) {
            passwordView.showError();
            return;
        }
        register(this, password);
        // The statistic is sent once the request is enqueued, before its outcome is known.
        StatisticsReporter.sendStatistics(this, StatisticsReporter.EVENT_MOBILE_SUBMIT, StatisticsReporter.PAGE_MOBILE_REGISTERED);
    }

    // 注册
    private void register(@NonNull final Context context, String password) {
        final FragmentManager fm = getSupportFragmentManager();
        LoadingDialogFragment.showLoading(context.getString(R.string.sso_msg_registering), fm);

        PhoneRegRequests.createSetPasswordCall(context, phone, key, password).enqueue(new Callback<SSORegBean>() {
            @Override
            public void onResponse(Call<SSORegBean> call, Response<SSORegBean> response) {
                LoadingDialogFragment.dismissLoading(fm);
                if (response.isSuccessful()) {
                    SSORegBean regBean = response.body();
                    if (regBean != null) {
                        if (regBean.success) {
                            // The user is handed to SessionManager before RESULT_OK is set. So
                            // when SSORegActivity handles RESULT_OK and finishes, the registered
                            // user has already been saved.
                            SessionManager.getInstance(context).saveUser(regBean);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.showToast(context, regBean.message);
                        }
                    } else {
                        ToastUtils.showToast(context, R.string.sso_error_network);
                    }
                } else {
                    ToastUtils.showToast(context, R.string.sso_error_network);
                }
            }

            @Override
            public void onFailure(Call<SSORegBean> call, Throwable t) {
                LoadingDialogFragment.dismissLoading(fm);
                ToastUtils.showToast(context, R.string.sso_error_network);
            }
        });
    }
}
