/*
 * Holds the event and page identifiers used in login and registration statistics, and reports one
 * event per call as a broadcast Intent addressed to the current application's own package.
 */
package app.sso.util;

import android.content.Context;
import android.content.Intent;

/**
 * 登录注册 app 统计
 *
 */
public class StatisticsReporter {
    /**
     * Event ids start with app_e_ and page ids with app_p_; the values are sent as they are, so
     * changing one changes what receivers get.
     */
    public static String EVENT_REGISTERED = "app_e_click_registered", // 注册按钮点击

    EVENT_LOGIN_CANCEL = "app_e_click_login_cancel",                  // 登录页面取消按钮点击

    EVENT_WECHAT_LOGIN = "app_e_click_wechat_login",                  // 微信授权登录

    EVENT_LOGIN_CLICK = "app_e_click_login_click",                    // 登录按钮点击

    EVENT_LOGIN_SUCCESS = "app_e_click_login_succuss",                // 登录成功

    EVENT_LOGIN_FAIL = "app_e_click_login_fail",                      // 登录失败

    EVENT_FORGOT_PASSWORD = "app_e_click_forgot_password",            // 忘记密码点击

    EVENT_MOBILE_SUBMIT = "app_e_click_mobile_submit",                // 手机号注册页面提交点击

    EVENT_MOBILE_CODE = "app_e_click_mobile_code",                    // 正常获取验证码

    EVENT_MOBILE_NO_CODE = "app_e_click_mobile_no_code",              // 无法获取验证码

    EVENT_VERIFICATION_CODE_SHOW = "app_e_click_verificationcode_show",               // 显示验证码

    EVENT_VERIFICATION_CODE_FAIL = "app_e_click_verificationcode_fail",               // 验证码验证时失败

    EVENT_VERIFICATION_CODE_CHANGE = "app_e_click_verificationcode_change",           // 刷新验证码

    EVENT_REGISTER_DIALOG_CONTINUE = "app_e_click_register_dialog_continue",          // 注册成功， Dialog 中的继续操作

    EVENT_REGISTER_DIALOG_DOWNLOAD = "app_e_click_register_dialog_download",          // 注册成功， Dialog 中的下载操作


    PAGE_USER_LOGIN = "app_p_user_login",               // 登录页面

    PAGE_MOBILE_REGISTERED = "app_p_mobile_registered"; // 手机号注册页面

    /**
     * Nothing is sent for a null context; there is no return value, and delivery is not confirmed.
     */
    public static void sendStatistics(Context context, String eventId, String pageName){
        if (context != null){
            // The action and the two extra keys must match what the receiving side reads.
            Intent intent = new Intent("cn.sylatec.intent.action.DXY_STATICS_ACTION");
            intent.putExtra("dxy_statics_event_id", eventId);
            intent.putExtra("dxy_statics_page_name", pageName);
            // 只发给本应用
            intent.setPackage(context.getPackageName());
            // sendBroadcast returns before any receiver runs.
            context.sendBroadcast(intent);
        }
    }
}
