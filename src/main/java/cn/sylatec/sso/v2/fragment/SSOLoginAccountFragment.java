package cn.sylatec.sso.v2.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sylatec.core.widget.CoreLoadingDialogFragment;
import com.sylatec.gaia.R;

import app.sso.util.InputValidator;
import app.sso.util.StatisticsReporter;
import app.sso.util.ToastUtils;
import cn.sylatec.sso.v2.activity.LoginTabListener;
import cn.sylatec.sso.v2.activity.SSOCompleteActivity;
import cn.sylatec.sso.v2.activity.SSOLoginActivity;
import cn.sylatec.sso.v2.activity.SSOPwdActivity;
import cn.sylatec.sso.v2.model.SSOUserBean;
import cn.sylatec.sso.v2.widget.DXYAccountView;
import cn.sylatec.sso.v2.widget.DXYPasswordView;
import cn.sylatec.sso.v2.widget.DXYProtocolView;
import request.LoginRequest;
import request.RequestCallback;
import sso.SessionManager;

/**
 * Account and password login tab. A session that still needs a phone (tempToken) goes on to
 * SSOCompleteActivity, whose result the host handles under 303.
 */
public class SSOLoginAccountFragment extends Fragment {

    private LoginTabListener listener;
    private DXYAccountView accountView;
    private DXYPasswordView passwordView;
    private DXYProtocolView protocolView;

    public static SSOLoginAccountFragment newInstance() {
        return new SSOLoginAccountFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (LoginTabListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.sso_fragment_login_account, container, false);
        accountView = content.findViewById(R.id.sso_username);
        passwordView = content.findViewById(R.id.sso_password);
        passwordView.setupInput();
        TextView errorTipView = content.findViewById(R.id.error_tips);
        accountView.setErrorTipView(errorTipView);
        passwordView.setErrorTipView(errorTipView, false);
        final Button loginButton = content.findViewById(R.id.sso_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        protocolView = content.findViewById(R.id.user_protocol_layout);
        loginButton.setEnabled(protocolView.isChecked());
        protocolView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                loginButton.setEnabled(isChecked);
            }
        });
        content.findViewById(R.id.sso_lost_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsReporter.sendStatistics(getContext(), StatisticsReporter.EVENT_FORGOT_PASSWORD,
                        StatisticsReporter.PAGE_USER_LOGIN);
                startActivity(new Intent(getContext(), SSOPwdActivity.class));
            }
        });
        content.findViewById(R.id.tab_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.switchTab(0);
            }
        });
        return content;
    }

    private void login() {
        String account = accountView.getAccount();
        if (!InputValidator.isValidUsername(account)) {
            accountView.showError();
            return;
        }
        String password = passwordView.getPassword();
        if (TextUtils.isEmpty(password)) {
            passwordView.showError();
            return;
        }
        if (!protocolView.isChecked()) {
            ToastUtils.showToast(getContext(), "请同意用户协议");
            return;
        }
        StatisticsReporter.sendStatistics(getContext(), StatisticsReporter.EVENT_LOGIN_CLICK,
                StatisticsReporter.PAGE_USER_LOGIN);
        final Context context = requireContext();
        final FragmentManager fragmentManager = getChildFragmentManager();
        CoreLoadingDialogFragment.showLoading(getString(R.string.sso_msg_login), fragmentManager);
        new LoginRequest(fragmentManager, context, LoginRequest.buildParams(account, password))
                .execute(new RequestCallback<SSOUserBean>() {
                    @Override
                    public void onSuccess(SSOUserBean result) {
                        if (getActivity() == null || !isAdded()) {
                            return;
                        }
                        CoreLoadingDialogFragment.dismissLoading(fragmentManager);
                        if (result == null) {
                            ToastUtils.showToast(context, R.string.sso_error_network);
                        } else if (result.success) {
                            SessionManager.getInstance(context).saveUser(result);
                            if (!TextUtils.isEmpty(result.tempToken)) {
                                SSOCompleteActivity.start(getActivity(), 303, result.tempToken);
                            } else {
                                ((SSOLoginActivity) getActivity()).finishWithResultOk();
                            }
                        } else {
                            StatisticsReporter.sendStatistics(context, StatisticsReporter.EVENT_LOGIN_FAIL,
                                    StatisticsReporter.PAGE_USER_LOGIN);
                            ToastUtils.showToast(context, result.message);
                        }
                    }

                    @Override
                    public void onError() {
                        if (getActivity() == null || !isAdded()) {
                            return;
                        }
                        CoreLoadingDialogFragment.dismissLoading(fragmentManager);
                        ToastUtils.showToast(context, R.string.sso_error_network);
                    }

                    @Override
                    public void onCancel() {
                        if (getActivity() == null || !isAdded()) {
                            return;
                        }
                        CoreLoadingDialogFragment.dismissLoading(fragmentManager);
                    }
                });
    }
}
