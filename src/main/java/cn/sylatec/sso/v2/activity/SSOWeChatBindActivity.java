/*
 * Links a WeChat account to the user who is already signed in. onCreate starts WeChat
 * authorization only when SsoHelper reports the user as authorized; otherwise it closes with
 * RESULT_CANCELED. The WeChat result arrives as a sticky SendAuth.Resp on EventBus, which this
 * activity receives between onStart and onStop. A non-empty code is exchanged for an access token,
 * and the token and openId are sent to wechatBind. Only a successful bind returns RESULT_OK; every
 * failure branch seen here returns RESULT_CANCELED.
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
import cn.sylatec.sso.v2.model.DxyWeChatOAuthBean;
import cn.sylatec.sso.v2.model.SSOBaseBean;

import app.sso.util.SsoHelper;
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

public class SSOWeChatBindActivity extends FragmentActivity {

  /**
   * The caller sees RESULT_OK only after the server confirms the bind.
   */
  public static void start(Activity activity, int requestCode) {
    Intent starter = new Intent(activity, SSOWeChatBindActivity.class);
    activity.startActivityForResult(starter, requestCode);
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (SsoHelper.isAuthorized(this)) {
      WeChatHelper.registerWeChatApp(this);
      WeChatHelper.sendWeChatAuth(this);
    } else {
      ToastUtils.showSimpleToast(this, "未登录");
      finishWithResultCancel();
    }
  }

  /**
   * Sticky delivery hands over a response posted while this activity was stopped behind WeChat, as
   * soon as onStart registers it again.
   */
  @Subscribe(sticky = true)
  public void onEvent(SendAuth.Resp resp) {
    // Any errCode not listed here leaves the activity open; the event is still removed below.
    switch (resp.errCode) {
      case BaseResp.ErrCode.ERR_OK:
        String code = resp.code;
        if (!TextUtils.isEmpty(code)) {
          requestAccessToken(this, code);
        } else {
          finishWithResultCancel();
        }
        break;
      case BaseResp.ErrCode.ERR_USER_CANCEL:
        finishWithResultCancel();
        break;
      case BaseResp.ErrCode.ERR_AUTH_DENIED:
        ToastUtils.showWarningToast(this, R.string.sso_wx_errcode_deny);
        finishWithResultCancel();
        break;
      case BaseResp.ErrCode.ERR_BAN:
        ToastUtils.showWarningToast(this, R.string.sso_wx_errcode_ban);
        finishWithResultCancel();
        break;
    }
    // Removing the sticky event stops it from being delivered again at the next registration.
    EventBus.getDefault().removeStickyEvent(resp);
  }

  private void requestAccessToken(final Context context, String code) {
    final FragmentManager fragmentManager = getSupportFragmentManager();
    LoadingDialogFragment.show(getString(R.string.sso_msg_loading), fragmentManager);
    // The partner id is chosen by whether SsoHelper reports the current token as valid.
    String partnerId = SsoHelper.isTokenValid(context) ? "YOUR_APP_ID_1" : "YOUR_APP_ID_2";
    ApiClient.getOAuthService(this).accessToken(partnerId, code).enqueue(new Callback<DxyWeChatOAuthBean>() {
          @Override public void onResponse(@NonNull Call<DxyWeChatOAuthBean> call,
              @NonNull Response<DxyWeChatOAuthBean> response) {
            LoadingDialogFragment.dismiss(fragmentManager);
            if (response.isSuccessful()) {
              DxyWeChatOAuthBean oAuthBean = response.body();
              // Moving on needs a body, a success flag, an item and a non-empty access token; any
              // other case closes with RESULT_CANCELED and no toast.
              if (oAuthBean != null && oAuthBean.success) {
                if (oAuthBean.item != null && !TextUtils.isEmpty(oAuthBean.item.accessToken)) {
                  bindWechat(context, oAuthBean.item.accessToken, oAuthBean.item.openId);
                } else {
                  finishWithResultCancel();
                }
              } else {
                finishWithResultCancel();
              }
            } else {
              finishWithResultCancel();
            }
          }

          @Override public void onFailure(@NonNull Call<DxyWeChatOAuthBean> call,
              @NonNull Throwable t) {
            LoadingDialogFragment.dismiss(fragmentManager);
            ToastUtils.showToast(context, R.string.sso_error_network);
            finishWithResultCancel();
          }
        });
  }

  @Override protected void onStart() {
    super.onStart();
    // Registering here, and not in onCreate, ties event delivery to the visible period; the sticky
    // flag covers the time spent in WeChat.
    EventBus.getDefault().register(this);
  }

  @Override protected void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  private void bindWechat(@NonNull final Context context, String accessToken, String openId) {
    final FragmentManager fragmentManager = getSupportFragmentManager();
    LoadingDialogFragment.show(getString(R.string.sso_msg_login), fragmentManager);

    // appKey comes from getUid here, while the login flow passes the device id under that name.
    String appKey = SsoHelper.getUid(context);
    String appVersion = SsoHelper.getAppVersion(context);
    String deviceUid = SsoHelper.getDeviceId(context);

    // The token and openId go both as request headers and as call parameters.
    Map<String, String> headers = new HashMap<>();
    headers.put("accessToken", accessToken);
    headers.put("openId", openId);
    ApiClient.getSSOService(context, headers)
        .wechatBind(appKey, accessToken, openId, deviceUid, appVersion)
        .enqueue(new Callback<SSOBaseBean>() {
          @Override public void onResponse(Call<SSOBaseBean> call, Response<SSOBaseBean> response) {
            LoadingDialogFragment.dismiss(fragmentManager);
            if (response.isSuccessful()) {
              SSOBaseBean bean = response.body();
              if (bean != null) {
                if (bean.success) {
                  finishWithResultOk();
                } else {
                  // Server-side refusals show the server's message before the cancelled result.
                  ToastUtils.showSimpleToast(context, bean.message);
                  finishWithResultCancel();
                }
              } else {
                finishWithResultCancel();
              }
            } else {
              finishWithResultCancel();
            }
          }

          @Override public void onFailure(Call<SSOBaseBean> call, Throwable t) {
            LoadingDialogFragment.dismiss(fragmentManager);
            finishWithResultCancel();
          }
        });
  }

  private void finishWithResultOk() {
    setResult(RESULT_OK);
    finish();
  }

  private void finishWithResultCancel() {
    setResult(RESULT_CANCELED);
    finish();
  }
}
