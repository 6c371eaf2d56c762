/*
 * Binds a WeChat identity to an existing account. The WeChat access token, open id and user info
 * arrive as fragment arguments. attemptBind() checks the account and password, then bindAccount()
 * logs in with them and saves the session on success. Next it either starts a completion page with
 * request code 301 when a temp token is returned, or calls submitWechatBind() directly, and
 * onActivityResult resumes the bind after an OK result from that page. The loading dialog from
 * bindAccount stays up after a successful login until submitWechatBind's callbacks or
 * onActivityResult dismiss it. A successful bind sets RESULT_OK on the host activity and finishes
 * it.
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
import android.widget.TextView;

import cn.sylatec.sso.v2.activity.OnSwitchFragmentListener;
import cn.sylatec.sso.v2.activity.SSOCompleteActivity;
import cn.sylatec.sso.v2.activity.SSODXYServiceTermsActivity;
import cn.sylatec.sso.v2.http.ApiClient;
import cn.sylatec.sso.v2.model.SSOBaseBean;
import cn.sylatec.sso.v2.model.SSOUserBean;
import cn.sylatec.sso.v2.model.WechatUserInfoBean;
import cn.sylatec.sso.v2.widget.DXYAccountView;
import cn.sylatec.sso.v2.widget.DXYPasswordView;
import cn.sylatec.sso.v2.widget.DXYWechatUserView;

import java.util.HashMap;
import java.util.Map;

import com.sylatec.gaia.R;
import sso.SessionManager;

import app.sso.util.InputValidator;
import app.sso.util.KeyboardAvoider;
import app.sso.util.SsoHelper;
import app.sso.util.StatisticsReporter;
import app.sso.util.ToastUtils;

import text.TextWatcherAdapter;

import request.LoginRequest;
import request.RequestCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WechatBindFragment extends Fragment {

    private OnSwitchFragmentListener tabListener;
    private DXYWechatUserView wechatUserView;
    private DXYAccountView accountView;
    private DXYPasswordView passwordView;
    private Button bindButton;

    /**
     * Read from the arguments in onActivityCreated and null before then. Both bindAccount and
     * onActivityResult pass them to submitWechatBind.
     */
    private String accessToken;
    private String openId;

    /**
     * Creates a new instance of this fragment.
     *
     * @param accessToken WeChat access token
     * @param openId WeChat open id
     * @param user WeChat user info shown on the page
     * @return the new fragment
     */
    public static WechatBindFragment newInstance(String accessToken,
                                                 String openId, WechatUserInfoBean user) {
        WechatBindFragment fragment = new WechatBindFragment();
        Bundle args = new Bundle();
        args.putString("accessToken", accessToken);
        args.putString("openId", openId);
        // Stored with putParcelable, so the user bean travels with the fragment arguments.
        args.putParcelable("userBean", user);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails fast with ClassCastException when the host does not implement
            // OnSwitchFragmentListener.
            tabListener = (OnSwitchFragmentListener) context;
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
                R.layout.sso_fragment_wechat_bind, container, false);
        wechatUserView = content.findViewById(R.id.wechat_user);
        accountView = content.findViewById(R.id.wechat_username);
        passwordView = content.findViewById(R.id.wechat_password);
        TextView errorTipView = content.findViewById(R.id.error_tips);
        accountView.setErrorTipView(errorTipView);
        passwordView.setErrorTipView(errorTipView);

        bindButton = content.findViewById(R.id.wechat_bind);
        passwordView.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Any password edit enables the button without checking the input; attemptBind
                // does the checks.
                bindButton.setEnabled(true);
            }
        });
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptBind();
            }
        });
        passwordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    attemptBind();
                    return true;
                }
                return false;
            }
        });
        content.findViewById(R.id.tab_dxy_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabListener != null) {
                    // Asks the host to switch to tab index 0.
                    tabListener.switchTab(0);
                }
            }
        });
        content.findViewById(R.id.wechat_dxy_use_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the service terms page.
                SSODXYServiceTermsActivity.start(getContext());
            }
        });

        View mainView = content.findViewById(R.id.main);
        // Keeps the bind button visible above the soft keyboard inside the main view.
        KeyboardAvoider.keepViewAboveKeyboard(mainView, bindButton);
        return content;
    }

    /**
     * The account is checked first, so only one error shows at a time. With valid input but no
     * context, nothing happens.
     */
    private void attemptBind() {
        String account = accountView.getAccount();
        String password = passwordView.getPassword();
        if (!InputValidator.isValidUsername(account)) {
            accountView.showError();
        } else if (!InputValidator.isValidPasswordLength(password)) {
            passwordView.showError();
        } else if (getContext() != null) {
            bindAccount(getContext(), account, password);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read here, after onCreateView has run, so wechatUserView is already set. Without
        // arguments both token fields stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            accessToken = bundle.getString("accessToken");
            openId = bundle.getString("openId");
            WechatUserInfoBean userBean = bundle.getParcelable("userBean");
            wechatUserView.setUserInfo(userBean);
        }
    }

    private void bindAccount(@NonNull final Context context, String account, String password) {
        final FragmentManager fragmentManager = getChildFragmentManager();
        LoadingDialogFragment.show(getString(R.string.sso_msg_login), fragmentManager);
        Map<String, String> params = LoginRequest.buildParams(account, password);
        new LoginRequest(fragmentManager, context, params).execute(new RequestCallback<SSOUserBean>() {
            @Override
            public void onSuccess(SSOUserBean result) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                // On success the dialog is left showing so it can cover the completion page or the
                // bind request that follows.
                if (result != null) {
                    if (result.success) {
                        SessionManager.getInstance(context).save(result);
                        // A non-empty temp token sends the user to the completion page first;
                        // otherwise the bind is submitted at once.
                        if (!TextUtils.isEmpty(result.tempToken)) {
                            SSOCompleteActivity.start(WechatBindFragment.this, 301, result.tempToken);
                        } else {
                            submitWechatBind(context, accessToken, openId);
                        }
                    } else {
                        LoadingDialogFragment.dismiss(fragmentManager);
                        // Error 1012 shows the same message but also reports a
                        // verification-failure statistics event.
                        if (result.error == 1012) {
                            ToastUtils.showToast(context, result.message);
                            StatisticsReporter.sendStatistics(context,
                                    StatisticsReporter.EVENT_VERIFICATION_CODE_FAIL,
                                    StatisticsReporter.PAGE_USER_LOGIN);
                        } else {
                            ToastUtils.showToast(context, result.message);
                        }
                    }
                } else {
                    // A null result is treated as a network error.
                    LoadingDialogFragment.dismiss(fragmentManager);
                    ToastUtils.showToast(context, R.string.sso_error_network);
                }
            }

            @Override
            public void onError() {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                LoadingDialogFragment.dismiss(fragmentManager);
                // Errors show the network error message after dismissing the dialog.
                ToastUtils.showToast(context, R.string.sso_error_network);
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the completion page started with 301 continues to the bind; any
        // other result from it dismisses the loading dialog that bindAccount left up.
        if (requestCode == 301
                && resultCode == Activity.RESULT_OK) {
            if (getContext() != null) {
                submitWechatBind(getContext(), accessToken, openId);
            }
        } else if (requestCode == 301) {
            LoadingDialogFragment.dismiss(getChildFragmentManager());
        }
    }

    /**
     * Calls the Retrofit API directly rather than a request class. The uid, app version and device
     * id come from SsoHelper. The token and open id go both into the params map given to
     * ApiClient.getApi and into the call arguments.
     */
    private void submitWechatBind(@NonNull final Context context, String accessToken, String openId) {
        final FragmentManager fragmentManager = getChildFragmentManager();
        LoadingDialogFragment.show(getString(R.string.sso_msg_login), fragmentManager);

        String uid = SsoHelper.getUid(context);
        String version = SsoHelper.getAppVersion(context);
        String deviceToken = SsoHelper.getDeviceId(context);
        Map<String, String> params = new HashMap<>();
        params.put("accessToken", accessToken);
        params.put("openId", openId);

        ApiClient.getApi(context, params)
                .wechatBind(uid, accessToken, openId, deviceToken, version)
                .enqueue(new Callback<SSOBaseBean>() {
                    @Override
                    public void onResponse(Call<SSOBaseBean> call, Response<SSOBaseBean> response) {
                        if (getActivity() == null || !isAdded()) {
                            return;
                        }
                        LoadingDialogFragment.dismiss(fragmentManager);
                        // A non-2xx response or a null body only dismisses the dialog, with no
                        // message.
                        if (response.isSuccessful()) {
                            SSOBaseBean result = response.body();
                            if (result != null) {
                                if (result.success) {
                                    // Reports success to whoever started the host activity and
                                    // closes it.
                                    getActivity().setResult(Activity.RESULT_OK);
                                    getActivity().finish();
                                } else {
                                    ToastUtils.showToast(context, result.message);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SSOBaseBean> call, Throwable t) {
                        if (getActivity() == null || !isAdded()) {
                            return;
                        }
                        // A transport failure only dismisses the dialog; no message is shown.
                        LoadingDialogFragment.dismiss(fragmentManager);
                    }
                });
    }
}
