/*
 * Gives the SSO module one static entry point over the shared SessionManager instance, DeviceInfo
 * and ToastMaker. login passes the app id, secret, scope and debug flag to SessionManager, where
 * WeChatHelper later reads the app id and secret, and it also sets the toast colours. The
 * remaining methods are one-line reads, several of which URL-encode their value through
 * StringUtils.urlEncode.
 */
package app.sso.util;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import base.DeviceInfo;
import com.sylatec.gaia.R;
import sso.SessionManager;
import toast.ToastMaker;

public class SsoHelper {
    public static void login(Context context, boolean isDebug, String appId, String appSecret) {
        final SessionManager manager = SessionManager.getInstance(context);
        // The scope matches the one WeChatHelper puts on its authorization request.
        manager.setAppInfo(appId, appSecret, "snsapi_userinfo");
        manager.setDebug(isDebug);

        applyToastColors(context);
    }

    /**
     * 设置 toast 的颜色
     */
    private static void applyToastColors(Context context) {

        // The three colours are read from resources and set on the ToastMaker builder instance,
        // with apply called after all three.
        ToastMaker.ToastBuilder.getInstance()
                .setErrorColor(ContextCompat.getColor(context, R.color.sso_toast_error_color))
                .setSuccessColor(ContextCompat.getColor(context, R.color.sso_toast_success_color))
                .setInfoColor(ContextCompat.getColor(context, R.color.sso_toast_info_color))
                .apply();
    }


    public static boolean isAuthorized(Context context) {
        return SessionManager.getInstance(context)
                .isAuthorized();
    }

    public static String getToken(Context context) {
        return SessionManager.getInstance(context)
                .getToken();
    }

    public static String getUid(Context context) {
        return SessionManager.getInstance(context)
                .getUid();
    }

    public static String getDeviceId(Context context) {
        return DeviceInfo.getDeviceId(context);
    }

    public static String getAppVersion(Context context) {
        // Unlike the other context reads, a null context yields an empty string here instead of
        // reaching DeviceInfo.
        if (context != null) {
            return DeviceInfo.getAppVersion(context);
        }
        return "";
    }

    public static String getChannel(Context context) {
        return DeviceInfo.getChannel(context);
    }

    public static String getDeviceModel() {
        // URL-encoded with UTF-8, so a space becomes "+" and other reserved characters become %XX
        // escapes.
        return StringUtils.urlEncode(DeviceInfo.getDeviceModel());
    }

    public static String getOsVersion() {
        return DeviceInfo.getOsVersion();
    }

    public static String getManufacturer() {
        return StringUtils.urlEncode(Build.MANUFACTURER);
    }

    public static int getVersionCode(Context context) {
        return DeviceInfo.getVersionCode(context);
    }

    public static String getSystemInfo() {
        return StringUtils.urlEncode(DeviceInfo.getSystemInfo());
    }

    public static String getSdkVersion() {
        return DeviceInfo.getSdkVersion();
    }

    /**
     * ref: {@link SessionManager#isTokenValid()}
     */
    public static boolean isTokenValid(Context context) {
        return SessionManager.getInstance(context).isTokenValid();
    }

    /**
     * ref: {@link SessionManager#isDebug()}
     */
    public static boolean isDebug(Context context) {
        return SessionManager.getInstance(context).isDebug();
    }

    /**
     * ref: {@link SessionManager#isNotificationEnabled()}
     */
    public static boolean isNotificationEnabled(Context context) {
        return SessionManager.getInstance(context).isNotificationEnabled();
    }

    /**
     * 当前应用的包名是否为指定的包名
     */
    public static boolean isAppPackageMatch(Context context) {
        // Compares against one fixed package name; context must not be null.
        return "cn.sylatec.android.aspirin".equals(context.getPackageName());
    }

    /**
     * user info string, encoded with {@link StringUtils#urlEncode(String)}
     *
     * @return user info
     */
    public static String getEncodedUserInfo(Context context) {
        // Encoded the same way as the device model, so the user info can sit in a URL parameter.
        return StringUtils.urlEncode(SessionManager.getInstance(context).getUserInfo());
    }
}
