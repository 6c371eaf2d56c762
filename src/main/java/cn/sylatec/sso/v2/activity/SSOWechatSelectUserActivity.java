package cn.sylatec.sso.v2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sylatec.core.widget.CoreLoadingDialogFragment;
import com.sylatec.gaia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adapter.UserListAdapter;
import app.sso.util.SsoHelper;
import app.sso.util.ToastUtils;
import cn.sylatec.sso.v2.http.ApiClient;
import cn.sylatec.sso.v2.model.SSODXYUserBean;
import cn.sylatec.sso.v2.model.SSOUserBean;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import sso.SessionManager;

/**
 * Several accounts are bound to one WeChat: the user picks one and logs in with WeChat. The
 * accounts carry no id the client could send, so the server decides the account of the login.
 */
public class SSOWechatSelectUserActivity extends SSOBaseActivity {

    private UserListAdapter adapter;

    public static void start(Activity activity, int requestCode, String accessToken, String openId,
                             List<SSODXYUserBean> users) {
        Intent intent = new Intent(activity, SSOWechatSelectUserActivity.class);
        intent.putExtra("accessToken", accessToken);
        intent.putExtra("openId", openId);
        intent.putExtra("users", new ArrayList<>(users));
        activity.startActivityForResult(intent, requestCode);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sso_activity_wechat_select_user);
        final String accessToken = getIntent().getStringExtra("accessToken");
        final String openId = getIntent().getStringExtra("openId");
        List<SSODXYUserBean> users = (List<SSODXYUserBean>) getIntent().getSerializableExtra("users");
        RecyclerView listView = findViewById(R.id.sso_user_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new UserListAdapter(users);
        listView.setAdapter(adapter);
        findViewById(R.id.sso_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.getSelectedUser() != null) {
                    login(SSOWechatSelectUserActivity.this, accessToken, openId);
                }
            }
        });
    }

    private void login(final Context context, String accessToken, String openId) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        CoreLoadingDialogFragment.showLoading(getString(R.string.sso_msg_login), fragmentManager);
        Map<String, String> headers = new HashMap<>();
        headers.put("accessToken", accessToken);
        headers.put("openId", openId);
        ApiClient.getSSOService(context, headers)
                .wechatLoginOrReg(accessToken, openId, SsoHelper.getDeviceId(context), SsoHelper.getAppVersion(context))
                .enqueue(new Callback<SSOUserBean>() {
                    @Override
                    public void onResponse(Call<SSOUserBean> call, Response<SSOUserBean> response) {
                        CoreLoadingDialogFragment.dismissLoading(fragmentManager);
                        SSOUserBean userBean = response.body();
                        if (userBean != null && userBean.success) {
                            SessionManager.getInstance(context).saveUser(userBean);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.showToast(context, userBean != null ? userBean.message
                                    : getString(R.string.sso_error_network));
                        }
                    }

                    @Override
                    public void onFailure(Call<SSOUserBean> call, Throwable t) {
                        CoreLoadingDialogFragment.dismissLoading(fragmentManager);
                        ToastUtils.showToast(context, R.string.sso_error_network);
                    }
                });
    }
}
