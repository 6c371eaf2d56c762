/*
 * A process-wide singleton created lazily under the class lock from the application context, so
 * holding it keeps no Activity alive. Token, uid and user name persist in the sso_session
 * preferences; saveUser writes them and logout removes them. App info, the debug flag and the
 * captcha flags live only in memory and reset when the process restarts. isAuthorized and
 * isTokenValid are the same test: a non-empty stored token.
 */
package sso;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import cn.sylatec.sso.v2.model.SSOUserBean;

/**
 * The sign-in session: the SSO token, uid and user name of the signed-in user, kept in
 * SharedPreferences across restarts, plus the WeChat app info and the captcha flags per path.
 */
public class SessionManager {

    private static SessionManager instance;

    private final SharedPreferences prefs;

    public String appId;

    public String appSecret;

    private String scope;

    private boolean debug;

    private boolean notificationEnabled;

    private final Map<String, Boolean> captchaPaths = new HashMap<>();

    private SessionManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("sso_session", Context.MODE_PRIVATE);
    }

    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager(context);
        }
        return instance;
    }

    public void setAppInfo(String appId, String appSecret, String scope) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.scope = scope;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isAuthorized() {
        return !TextUtils.isEmpty(getToken());
    }

    public boolean isTokenValid() {
        return isAuthorized();
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isNotificationEnabled() {
        return notificationEnabled;
    }

    public String getToken() {
        return prefs.getString("token", null);
    }

    public String getUid() {
        return prefs.getString("uid", null);
    }

    public String getUserInfo() {
        // A missing user name reads as an empty string, while a missing token or uid reads as
        // null.
        return prefs.getString("username", "");
    }

    /**
     * A path that was never set, or was set to false, needs no captcha; the null check comes
     * before unboxing.
     */
    public boolean needCaptcha(String path) {
        Boolean need = captchaPaths.get(path);
        return need != null && need;
    }

    public void setNeedCaptcha(String path, boolean need) {
        captchaPaths.put(path, need);
    }

    public void saveUser(SSOUserBean bean) {
        // apply() writes to disk in the background, but reads through prefs see the new values at
        // once. A null field removes its key, so a bean without a token leaves isAuthorized false.
        prefs.edit()
                .putString("token", bean.token)
                .putString("uid", bean.uid)
                .putString("username", bean.username)
                .apply();
    }

    /**
     * The phone login's name for {@link #saveUser}.
     */
    public void save(SSOUserBean bean) {
        saveUser(bean);
    }

    public void logout() {
        prefs.edit().remove("token").remove("uid").remove("username").apply();
    }
}
