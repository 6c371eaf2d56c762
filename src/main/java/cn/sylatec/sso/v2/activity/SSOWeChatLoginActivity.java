/*
 * Signs a user in with WeChat. onCreate starts WeChat authorization and reports a statistics
 * event; the sticky SendAuth.Resp from EventBus carries the code. The code is exchanged for an
 * access token, then checkWechatBind asks the server about existing links. When several accounts
 * are linked, a selection screen is opened; otherwise loginOrRegister signs in or registers, saves
 * the user through SessionManager, and either opens a completion screen for a temporary token or
 * returns RESULT_OK. Results from those screens are relayed by onActivityResult, and failure
 * branches finish without setting a result, so the caller gets RESULT_CANCELED.
 */
package cn.sylatec.sso.v2.activity;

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
import cn.sylatec.sso.v2.model.DxyWeChatOAuthBean;
import cn.sylatec.sso.v2.model.SSOUserBean;
import cn.sylatec.sso.v2.model.SSOWechatCheckBean;

import app.sso.util.SsoHelper;
import app.sso.util.StatisticsReporter;
import app.sso.util.ToastUtils;
import app.sso.util.WeChatHelper;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.sylatec.gaia.R;
import sso.SessionManager;

public class SSOWeChatLoginActivity extends FragmentActivity {

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    WeChatHelper.registerWeChatApp(this);
    WeChatHelper.sendWeChatAuth(this);

    // Sent on every onCreate, including after recreation.
    StatisticsReporter.sendStatistics(this,
        StatisticsReporter.EVENT_WECHAT_LOGIN,
        StatisticsReporter.PAGE_USER_LOGIN);
  }

  /**
   * Sticky, so a response posted while this activity was stopped behind WeChat arrives when
   * onStart registers it.
   */
  @Subscribe(sticky = true)
  public void onEvent(SendAuth.Resp resp) {
    // Codes not listed leave the activity open; the sticky event is still removed.
    switch (resp.errCode) {
      case BaseResp.ErrCode.ERR_OK:
        String code = resp.code;
        if (!TextUtils.isEmpty(code)) {
          requestAccessToken(this, code);
        } else {
          finish();
        }
        break;
      case BaseResp.ErrCode.ERR_USER_CANCEL:
        finish();
        break;
      case BaseResp.ErrCode.ERR_AUTH_DENIED:
        ToastUtils.showWarningToast(this, R.string.sso_wx_errcode_deny);
        finish();
        break;
      case BaseResp.ErrCode.ERR_BAN:
        ToastUtils.showWarningToast(this, R.string.sso_wx_errcode_ban);
        finish();
        break;
    }
    // Without this removal the same response would be delivered again at the next registration.
    EventBus.getDefault().removeStickyEvent(resp);
  }

  @Override protected void onStart() {
    super.onStart();
    // Registration lasts from onStart to onStop; events posted in between outside that span wait
    // because they are sticky.
    EventBus.getDefault().register(this);
  }

  @Override protected void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  private void requestAccessToken(final Context context, String code) {
    final FragmentManager fragmentManager = getSupportFragmentManager();
    LoadingDialogFragment.show(getString(R.string.sso_msg_loading), fragmentManager);
    // The partner id depends on whether SsoHelper reports the current token as valid.
    String partnerId = SsoHelper.isTokenValid(context) ? "YOUR_APP_ID_1" : "YOUR_APP_ID_2";
    ApiClient.getOAuthService(this).accessToken(partnerId, code).enqueue(new Callback<DxyWeChatOAuthBean>() {
      @Override public void onResponse(@NonNull Call<DxyWeChatOAuthBean> call,
          @NonNull Response<DxyWeChatOAuthBean> response) {
        LoadingDialogFragment.dismiss(fragmentManager);
        if (response.isSuccessful()) {
          DxyWeChatOAuthBean oAuthBean = response.body();
          // Any body that lacks success, an item or an access token ends the screen without a
          // toast.
          if (oAuthBean != null && oAuthBean.success) {
            if (oAuthBean.item != null && !TextUtils.isEmpty(oAuthBean.item.accessToken)) {
              checkWechatBind(context, oAuthBean.item);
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

      @Override public void onFailure(@NonNull Call<DxyWeChatOAuthBean> call, @NonNull Throwable t) {
        LoadingDialogFragment.dismiss(fragmentManager);
        ToastUtils.showToast(context, R.string.sso_error_network);
        finish();
      }
    });
  }

  private void checkWechatBind(@NonNull final Context context,
      @NonNull final DxyWeChatOAuthBean.OAuthInfo oAuthInfo) {
    // 检测微信号绑定状态
    final FragmentManager fragmentManager = getSupportFragmentManager();
    LoadingDialogFragment.show(getString(R.string.sso_msg_loading), fragmentManager);
    // The device id is used as appKey for both the check and the later login call.
    final String appKey = SsoHelper.getDeviceId(context);
    final String version = SsoHelper.getAppVersion(context);

    // The token and openId travel both as headers and as call parameters.
    Map<String, String> headers = new HashMap<>();
    headers.put("accessToken", oAuthInfo.accessToken);
    headers.put("openId", oAuthInfo.openId);
    ApiClient.getSSOService(context, headers)
        .checkWechatBindDXY(oAuthInfo.accessToken, oAuthInfo.openId, appKey, version)
        .enqueue(new Callback<SSOWechatCheckBean>() {
          @Override public void onResponse(Call<SSOWechatCheckBean> call,
              Response<SSOWechatCheckBean> response) {
            LoadingDialogFragment.dismiss(fragmentManager);
            if (response.isSuccessful()) {
              SSOWechatCheckBean checkBean = response.body();
              if (checkBean != null) {
                if (checkBean.success) {
                  // Only exists with a non-empty multiBound list opens the selection screen, under
                  // request code 603. Both a single link and no link call loginOrRegister with the
                  // same arguments, so the server decides between login and registration.
                  if (checkBean.exists) {
                    // 已绑定用户
                    if (checkBean.multiBound != null && !checkBean.multiBound.isEmpty()) {
                      // 多账号绑定
                      SSOWechatSelectUserActivity.start(SSOWeChatLoginActivity.this,
                          603, oAuthInfo.accessToken,
                          oAuthInfo.openId, checkBean.multiBound);
                    } else {
                      // 单微信号绑定
                      loginOrRegister(context, oAuthInfo.accessToken, oAuthInfo.openId, appKey,
                          version);
                    }
                  } else {
                    loginOrRegister(context, oAuthInfo.accessToken, oAuthInfo.openId, appKey,
                        version);
                  }
                } else {
                  // The server's message is shown for a refused check; missing bodies and HTTP
                  // errors fall back to the generic network message.
                  ToastUtils.showToast(context, checkBean.message);
                  finish();
                }
              } else {
                ToastUtils.showToast(context, R.string.sso_error_network);
                finish();
              }
            } else {
              ToastUtils.showToast(context, R.string.sso_error_network);
              finish();
            }
          }

          @Override public void onFailure(Call<SSOWechatCheckBean> call, Throwable t) {
            LoadingDialogFragment.dismiss(fragmentManager);
            ToastUtils.showToast(context, R.string.sso_error_network);
            finish();
          }
        });
  }

  /**
   * Both outcomes save the user, but only the branch without a temporary token finishes here. With
   * a temporary token the activity stays open until the completion screen returns.
   */
  private void loginOrRegister(@NonNull Context context, String accessToken, String openId,
      String appKey, String version) {
    FragmentManager fragmentManager = getSupportFragmentManager();
    LoadingDialogFragment.show(getString(R.string.sso_msg_loading), fragmentManager);

    Map<String, String> headers = new HashMap<>();
    headers.put("accessToken", accessToken);
    headers.put("openId", openId);
    ApiClient.getSSOService(context, headers).wechatLoginOrReg(accessToken, openId, appKey, version)
        .enqueue(new Callback<SSOUserBean>() {
          @Override public void onResponse(Call<SSOUserBean> call, Response<SSOUserBean> response) {
            LoadingDialogFragment.dismiss(fragmentManager);
            if (response.isSuccessful()) {
              SSOUserBean userBean = response.body();
              if (userBean != null) {
                if (userBean.success) {
                  // Example: a non-empty tempToken opens SSOCompleteActivity with request code
                  // 300, and onActivityResult later relays its result. An empty one returns
                  // RESULT_OK at once.
                  if (!TextUtils.isEmpty(userBean.tempToken)) {
                    // userbean 登录以后需要做缓存
                    SessionManager.getInstance(context).saveUser(userBean);
                    SSOCompleteActivity.start(SSOWeChatLoginActivity.this,
                        300, userBean.tempToken);
                  } else {
                    SessionManager.getInstance(context).saveUser(userBean);
                    setResult(RESULT_OK);
                    finish();
                  }
                } else {
                  // A refused login shows the server's message; a null body shows the bind error
                  // string.
                  ToastUtils.showToast(context, userBean.message);
                  finish();
                }
              } else {
                ToastUtils.showToast(context, R.string.sso_oauth_bind_error);
                finish();
              }
            } else {
              ToastUtils.showToast(context, R.string.sso_error_network);
              finish();
            }
          }

          @Override public void onFailure(Call<SSOUserBean> call, Throwable t) {
            LoadingDialogFragment.dismiss(fragmentManager);
            ToastUtils.showToast(context, R.string.sso_error_network);
            finish();
          }
        });
  }

  // 登录结束，直接返回原 activity
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Each handled code copies only RESULT_OK and then finishes, so any other child result leaves
    // RESULT_CANCELED. Request codes not listed are ignored and the activity stays open.
    switch (requestCode) {
      // Matches the request code used to open the account selection screen.
      case 603:
        if (resultCode == RESULT_OK) {
          setResult(RESULT_OK);
        }
        finish();
        break;
      // Handled the same way as the other cases.
      case 600:
        if (resultCode == RESULT_OK) {
          setResult(RESULT_OK);
        }
        finish();
        break;
      // Matches the request code used to open SSOCompleteActivity with the temporary token.
      case 300:
        if (resultCode == RESULT_OK) {
          setResult(RESULT_OK);
        }
        finish();
        break;
    }
  }
}
