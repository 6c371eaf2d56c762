/*
 * Finishes a WeChat login from the authorization code in the "code" extra, with no layout of its
 * own. Two asynchronous calls are chained. The code, the app id and the app secret from
 * SessionManager are exchanged for an access token and openId, and those go to the
 * login-or-register call along with device id and app version. Only a successful login response
 * with a non-empty token sets RESULT_OK and a "token" extra. Every other outcome finishes with no
 * result set, so the caller sees RESULT_CANCELED.
 */
package cn.sylatec.sso.v2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import cn.sylatec.sso.v2.fragment.LoadingDialogFragment;
import cn.sylatec.sso.v2.http.ApiClient;
import cn.sylatec.sso.v2.http.WechatApiFactory;
import cn.sylatec.sso.v2.model.SSOUserBean;
import cn.sylatec.sso.v2.model.WechatOauthBean;

import java.util.HashMap;
import java.util.Map;

import com.sylatec.gaia.R;
import sso.SessionManager;

import app.sso.util.SsoHelper;
import app.sso.util.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SSODoctorWeChatLoginActivity extends FragmentActivity {

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String code = getIntent().getStringExtra("code");

    // Without a code there is nothing to exchange, so the activity closes at once.
    if (!TextUtils.isEmpty(code)) {
      requestAccessToken(SSODoctorWeChatLoginActivity.this, code);
    } else {
      finish();
    }
  }

  /**
   * The loading dialog is dismissed first in both callbacks. Any HTTP error, empty body or empty
   * access token ends the activity. Only a usable token moves on to loginWithWechat.
   */
  private void requestAccessToken(@NonNull final Context ctx, String code) {
    final FragmentManager fragmentManager = getSupportFragmentManager();
    LoadingDialogFragment.showLoading(getString(R.string.sso_msg_loading), fragmentManager);

    SessionManager sm = SessionManager.get(ctx);
    String appId = sm.appId;
    String appSecret = sm.appSecret;

    Call<WechatOauthBean> call = WechatApiFactory.getInstance().getApi().accessToken(appId, appSecret, code);
    call.enqueue(new Callback<WechatOauthBean>() {
      @Override public void onResponse(Call<WechatOauthBean> call, Response<WechatOauthBean> response) {
        LoadingDialogFragment.dismissLoading(fragmentManager);
        if (response.isSuccessful()) {
          WechatOauthBean oauthBean = response.body();
          if (oauthBean != null) {
            if (!TextUtils.isEmpty(oauthBean.accessToken)) {
              loginWithWechat(ctx, oauthBean.accessToken, oauthBean.openId);
            } else {
              finish();
            }
          } else {
            finish();
          }
        } else {
          finish();
        }
      }

      @Override public void onFailure(Call<WechatOauthBean> call, Throwable t) {
        LoadingDialogFragment.dismissLoading(fragmentManager);
        finish();
      }
    });
  }

  /**
   * Opens a second loading dialog for the login-or-register call. Device id and app version are
   * read here and sent alongside the token and openId.
   */
  private void loginWithWechat(@NonNull final Context ctx, String accessToken, final String openId) {
    final FragmentManager fragmentManager = getSupportFragmentManager();
    LoadingDialogFragment.showLoading(getString(R.string.sso_msg_loading), fragmentManager);

    String imei = SsoHelper.getDeviceId(ctx);
    String devCd = SsoHelper.getAppVersion(ctx);

    // The same token and openId also go to ApiClient.getApi as a map, separately from the call
    // arguments.
    Map<String, String> tokenParams = new HashMap<>();
    tokenParams.put("accessToken", accessToken);
    tokenParams.put("openId", openId);

    Call<SSOUserBean> call = ApiClient.getApi(ctx, tokenParams).wechatLoginOrReg(accessToken, openId, imei, devCd);
    call.enqueue(new Callback<SSOUserBean>() {
      @Override public void onResponse(Call<SSOUserBean> call, Response<SSOUserBean> response) {
        LoadingDialogFragment.dismissLoading(fragmentManager);
        if (response.isSuccessful()) {
          SSOUserBean user = response.body();
          if (user != null) {
            if (user.success) {
              // A successful response with an empty token still closes the activity, but with no
              // result.
              if (!TextUtils.isEmpty(user.token)) {
                Intent data = new Intent();
                data.putExtra("token", user.token);
                setResult(Activity.RESULT_OK, data);
                finish();
              } else {
                finish();
              }
            } else {
              // A failed login shows the server's message before closing, unlike the silent
              // finishes on the other failure paths.
              ToastUtils.showSimpleToast(ctx, user.message);
              finish();
            }
          } else {
            finish();
          }
        } else {
          finish();
        }
      }

      @Override public void onFailure(Call<SSOUserBean> call, Throwable t) {
        LoadingDialogFragment.dismissLoading(fragmentManager);
        finish();
      }
    });
  }

}
