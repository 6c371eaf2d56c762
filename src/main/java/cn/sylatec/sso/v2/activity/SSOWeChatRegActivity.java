/*
 * Runs the WeChat registration or binding step. onCreate reads accessToken and openId from the
 * intent, and loadUserInfo fetches the WeChat profile. Registration is shown when
 * SsoHelper.isAppPackageMatch holds, and binding otherwise. onStepSelected lets a listener switch
 * between the two fragments.
 */
package cn.sylatec.sso.v2.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import cn.sylatec.sso.v2.fragment.WechatBindFragment;
import cn.sylatec.sso.v2.fragment.WechatRegFragment;
import cn.sylatec.sso.v2.http.WechatApiFactory;
import cn.sylatec.sso.v2.model.WechatUserInfoBean;

import app.sso.util.SsoHelper;
import app.sso.util.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.sylatec.gaia.R;

/**
 * 微信注册、绑定流程：需要根据用户当前设备的状态判断选择流程类型
 */

public class SSOWeChatRegActivity extends SSOBaseActivity implements OnSwitchFragmentListener {

  private String accessToken;
  private String openId;

  /**
   * Null until the profile request succeeds; the same object is handed to whichever fragment is
   * shown.
   */
  private WechatUserInfoBean wechatUserInfo;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.sso_activity_wechat);

    // Both extras are null if the starter did not supply them, and they are passed unchanged to
    // the request and the fragments.
    accessToken = getIntent().getStringExtra("accessToken");
    openId = getIntent().getStringExtra("openId");

    loadUserInfo(this);
  }

  // 2.1 加载微信用户信息
  private void loadUserInfo(final Context context) {
    // A fragment is shown only after this call returns a successful response; a failure shows the
    // network error and closes the screen.
    WechatApiFactory.getInstance().getApiService().userInfo(accessToken, openId).enqueue(new Callback<WechatUserInfoBean>() {
      @Override public void onResponse(Call<WechatUserInfoBean> call,
          Response<WechatUserInfoBean> response) {
        if (response.isSuccessful()) {
          wechatUserInfo = response.body();
          if (SsoHelper.isAppPackageMatch(context)) {
            // 微信侧为注册流程
            showStep(0);
          } else {
            // 微信侧为绑定流程
            showStep(1);
          }
        } else {
          ToastUtils.showToast(context, R.string.sso_error_network);
          finish();
        }
      }

      @Override public void onFailure(Call<WechatUserInfoBean> call, Throwable t) {
        ToastUtils.showToast(context, R.string.sso_error_network);
        finish();
      }
    });
  }

  // 2.2 显示注册、绑定界面
  private void showStep(int step) {
    // Step 0 selects registration; any other value, not only 1, selects binding.
    Fragment fragment = step == 0 ? WechatRegFragment.newInstance(accessToken, openId, wechatUserInfo)
        : WechatBindFragment.newInstance(accessToken, openId, wechatUserInfo);
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.container, fragment)
        .commitAllowingStateLoss();
  }

  // 2.3 前端发起切换界面事件
  @Override public void onStepSelected(int step) {
    showStep(step);
  }

}
