/*
 * Wraps the WeChat OpenSDK for login. Each call builds a fresh IWXAPI from the app id held by
 * SessionManager, then checks that WeChat is installed and recent enough, registers the app, or
 * sends an authorization request.
 */
package app.sso.util;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import sso.SessionManager;

/**
 * 将微信登录独立出来
 *
 */
public class WeChatHelper {

    public static IWXAPI createWxApi(Context context) {
        final String appId = SessionManager.getInstance(context)
                .appId;
        return WXAPIFactory.createWXAPI(context, appId, false);
    }

    /**
     * @see IWXAPI#isWXAppInstalled()
     */
    public static boolean isWeChatInstalled(Context context, String appId) {
        return createWxApi(context).isWXAppInstalled();
    }

    /**
     * 微信版本是否支持所需的 API
     * {@link #isWeChatReady(Context)}
     *
     * @see IWXAPI#getWXAppSupportAPI()
     */
    public static boolean isWeChatApiSupported(Context context, String appId) {
        // The threshold is compared with the API level the installed WeChat reports.
        return createWxApi(context).getWXAppSupportAPI() >= 0x22000001;
    }


    /**
     * The empty checks on app id and secret come first, so no API object is created while either
     * is missing.
     */
    public static boolean isWeChatReady(Context context) {
        final SessionManager manager = SessionManager.getInstance(context);
        final String appId = manager.appId;
        final String secret = manager.appSecret;

        return !(TextUtils.isEmpty(appId) || TextUtils.isEmpty(secret))
                && isWeChatInstalled(context, appId)
                && isWeChatApiSupported(context, appId);
    }

    /**
     * 注册app
     */
    public static void registerWeChatApp(Context context) {
        final String appId = SessionManager.getInstance(context)
                .appId;

        WeChatHelper.createWxApi(context)
                .registerApp(appId);
    }

    /**
     * Sends a request with the user-info scope that SsoHelper.login also sets, along with a fixed
     * state string.
     */
    public static void sendWeChatAuth(Context context) {
        final IWXAPI api = createWxApi(context);

        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "dxy_sso_wechat_auth_sdk";

        api.sendReq(req);
    }
}
