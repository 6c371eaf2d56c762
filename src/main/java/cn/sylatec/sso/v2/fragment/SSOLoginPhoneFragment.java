/*
 * Runs phone-number login with an SMS code. The phone field and the protocol checkbox together
 * decide when the login button is enabled. The code button requests a code and keeps the returned
 * value in verifyCode, and login() checks every input before doLogin() sends the request. The
 * uplink-SMS link is a second path: it starts a page with request code 102, and on an OK result
 * onActivityResult logs in with the returned phone and key instead of a typed code. Both requests
 * show a loading dialog on the child fragment manager, which each callback dismisses only while
 * the fragment is still attached.
 */
package cn.sylatec.sso.v2.fragment;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.sylatec.sso.v2.activity.LoginTabListener;
import cn.sylatec.sso.v2.activity.SSOLoginActivity;
import cn.sylatec.sso.v2.activity.SSORegSubmitActivity;
import cn.sylatec.sso.v2.activity.SSOUplinkSMSActivity;
import cn.sylatec.sso.v2.http.CaptchaHelper;
import cn.sylatec.sso.v2.model.SSOBaseBean;
import cn.sylatec.sso.v2.model.SSOUserBean;
import cn.sylatec.sso.v2.widget.DXYPhoneCodeView;
import cn.sylatec.sso.v2.widget.DXYPhoneView;
import cn.sylatec.sso.v2.widget.DXYProtocolView;

import java.util.Map;

import com.sylatec.gaia.R;
import sso.SessionManager;

import app.sso.util.InputValidator;
import app.sso.util.KeyboardAvoider;
import app.sso.util.StatisticsReporter;
import app.sso.util.ToastUtils;

import text.TextWatcherAdapter;

import request.PhoneCodeRequest;
import request.PhoneLoginRequest;
import request.RequestCallback;

public class SSOLoginPhoneFragment extends Fragment {

    /**
     * Host activity cast in onAttach; used only to switch tabs when the account tab is tapped.
     */
    private LoginTabListener listener;
    private DXYPhoneView phoneView;
    private DXYPhoneCodeView phoneCodeView;
    private TextView uplinkSmsView;
    private Button loginButton;

    /**
     * Mirrors the protocol checkbox. It is seeded from the view in onCreateView, updated by its
     * listener, and read both by the login-button rule and by login().
     */
    private boolean protocolChecked;
    /**
     * Null until a code request succeeds, and login() refuses while it is empty, so a code must be
     * requested in this fragment instance before logging in with a typed code.
     */
    private String verifyCode;

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment SSOLoginPhoneFragment.
     */
    public static SSOLoginPhoneFragment newInstance() {
        Bundle args = new Bundle();
        SSOLoginPhoneFragment fragment = new SSOLoginPhoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails fast with ClassCastException when the host context does not implement
            // LoginTabListener.
            listener = (LoginTabListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnSwitchFragmentListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View content = inflater.inflate(
                R.layout.sso_fragment_login_phone, container, false);
        phoneView = content.findViewById(R.id.phone);
        phoneCodeView = content.findViewById(R.id.phone_code);
        TextView errorTipView = content.findViewById(R.id.error_tips);
        // Both input views report their errors into the same tip view.
        phoneView.setErrorTipView(errorTipView);
        phoneCodeView.setErrorTipView(errorTipView);

        // Recomputes button states on every edit. The code button follows phone validity alone,
        // while login also needs the protocol checked. For example, a valid phone with the box
        // unchecked enables the code button but leaves login disabled.
        phoneView.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                boolean enabled = InputValidator.isPhoneNumber(phoneView.getPhone());
                phoneCodeView.setCodeButtonEnabled(enabled);
                loginButton.setEnabled(enabled && protocolChecked);
            }
        });
        // A valid phone requests a code and enables the uplink-SMS link, which stays enabled even
        // if no context was available for the request. An invalid phone only shows the phone
        // error.
        phoneCodeView.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneView.getPhone();
                if (InputValidator.isPhoneNumber(phone)) {
                    if (getContext() != null) {
                        requestCode(getContext(), phone);
                    }
                    uplinkSmsView.setEnabled(true);
                } else {
                    phoneView.showError();
                }
            }
        });
        // The keyboard's Done action runs the same checks as the login button and consumes the
        // event by returning true.
        phoneCodeView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    login();
                    return true;
                }
                return false;
            }
        });
        loginButton = content.findViewById(R.id.sso_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        uplinkSmsView = content.findViewById(R.id.uplink_sms);
        // Starts the uplink-SMS page for a result with request code 102, which onActivityResult
        // matches, and reports a statistics event. An invalid phone shows the error instead.
        uplinkSmsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneView.getPhone();
                if (InputValidator.isPhoneNumber(phone)) {
                    SSOUplinkSMSActivity.startFromFragment(SSOLoginPhoneFragment.this,
                            102, phone);
                    StatisticsReporter.sendStatistics(getContext(),
                            StatisticsReporter.EVENT_MOBILE_NO_CODE,
                            StatisticsReporter.PAGE_MOBILE_REGISTERED);
                } else {
                    phoneView.showError();
                }
            }
        });
        content.findViewById(R.id.tab_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the host to switch to tab index 1.
                if (listener != null) {
                    listener.switchTab(1);
                }
            }
        });

        View mainView = content.findViewById(R.id.main);
        // Keeps the login button visible above the soft keyboard inside the main view.
        KeyboardAvoider.keepViewAboveKeyboard(mainView, loginButton);

        final DXYProtocolView protocolView = content.findViewById(R.id.user_protocol_layout);
        // Seeded from the current state because the listener below fires only on later changes.
        protocolChecked = protocolView.isChecked();
        protocolView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the login button is recomputed here, because the code button does not
                // depend on the protocol.
                protocolChecked = isChecked;
                boolean enabled = InputValidator.isPhoneNumber(phoneView.getPhone());
                loginButton.setEnabled(enabled && protocolChecked);
            }
        });
        return content;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getContext() != null) {
            // One captcha check per API path, skipped when no context is available.
            CaptchaHelper.checkCaptcha(getContext(), "/api/login/v2/phoneCode");
            CaptchaHelper.checkCaptcha(getContext(), "/api/login/v2/phone");
        }
    }

    /**
     * Checks run in order and the first failure shows its feedback and stops: phone format, code
     * length, a stored verifyCode, then the protocol. The login key is passed as null on this
     * path.
     */
    private void login() {
        String phone = phoneView.getPhone();
        if (!InputValidator.isPhoneNumber(phone)) {
            phoneView.showError();
            return;
        }
        String phoneCode = phoneCodeView.getPhoneCode();
        if (!InputValidator.hasMinLength(phoneCode)) {
            phoneCodeView.showError();
            return;
        }
        // An empty verifyCode means no code request has succeeded yet, so the user is told to
        // request a new code.
        if (TextUtils.isEmpty(verifyCode)) {
            phoneCodeView.showError("验证码失效，请重新获取");
            return;
        }
        if (!protocolChecked) {
            ToastUtils.showToast(getContext(), "请同意用户协议");
            return;
        }
        if (getContext() != null) {
            doLogin(getContext(), phone, phoneCode, verifyCode, null);
        }
    }

    /**
     * Shared by both login paths. The code path passes phoneCode and verifyCode with a null key,
     * and the uplink path passes null code values with the returned key.
     */
    private void doLogin(@NonNull final Context context, final String phone, String phoneCode, String verifyCode, String key) {
        final FragmentManager fragmentManager = getChildFragmentManager();
        LoadingDialogFragment.show(getString(R.string.sso_msg_login), fragmentManager);
        Map<String, String> params = PhoneLoginRequest.buildParams(phone, phoneCode, verifyCode, key);
        new PhoneLoginRequest(fragmentManager, context, params).execute(new RequestCallback<SSOUserBean>() {
            @Override
            public void onSuccess(SSOUserBean result) {
                // The response may arrive after the fragment is detached; in that case it returns
                // without touching views or the dialog.
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                LoadingDialogFragment.dismiss(fragmentManager);
                // A null result only dismisses the dialog, with no message shown.
                if (result != null) {
                    if (result.success) {
                        // The session is saved before finishing, and the cast requires the host to
                        // be an SSOLoginActivity.
                        SessionManager.getInstance(context).save(result);
                        ((SSOLoginActivity) getActivity()).finishLogin();
                    } else if (result.error == 133 && !TextUtils.isEmpty(result.ext)) {
                        // Error 133 with an ext value: continue on the registration submit page.
                        SSORegSubmitActivity.start(getActivity(), 202,
                                1, phone, result.ext);
                    } else {
                        // Any other failure shows the server's message.
                        ToastUtils.showToast(context, result.message);
                    }
                }
            }

            @Override
            public void onError() {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                // Errors only dismiss the dialog; no message is shown.
                LoadingDialogFragment.dismiss(fragmentManager);
            }

            @Override
            public void onCancel() {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                LoadingDialogFragment.dismiss(fragmentManager);
            }
        });
    }

    private void requestCode(@NonNull final Context context, final String phone) {
        // The countdown starts before the request is sent, so the button is busy at once. Each
        // failure callback below resets it.
        phoneCodeView.startCountdown();
        final FragmentManager fragmentManager = getChildFragmentManager();
        LoadingDialogFragment.show(getString(R.string.sso_msg_getting), fragmentManager);
        Map<String, String> params = PhoneCodeRequest.buildParams(phone);
        new PhoneCodeRequest(fragmentManager, context, params).execute(new RequestCallback<SSOBaseBean>() {
            @Override
            public void onSuccess(SSOBaseBean result) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                LoadingDialogFragment.dismiss(fragmentManager);
                if (result != null) {
                    if (result.success) {
                        // SSOBaseBean#message carries the verification code here.
                        verifyCode = result.message;
                        ToastUtils.showInfoToast(context, R.string.sso_msg_send_code);
                    } else {
                        ToastUtils.showToast(context, result.message);
                        // Resetting the button lets the user request a code again after a refused
                        // request.
                        phoneCodeView.resetCodeButton();
                    }
                }
            }

            @Override
            public void onError() {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                LoadingDialogFragment.dismiss(fragmentManager);
                phoneCodeView.resetCodeButton();
            }

            @Override
            public void onCancel() {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                LoadingDialogFragment.dismiss(fragmentManager);
                phoneCodeView.resetCodeButton();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 102 with RESULT_OK continues. The phone and key extras are read from the
        // returned intent, and login uses the key in place of a code.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            String phone = data.getStringExtra("phone");
            String key = data.getStringExtra("key");
            if (getContext() != null) {
                doLogin(getContext(), phone, null, null, key);
            }
        }
    }
}
