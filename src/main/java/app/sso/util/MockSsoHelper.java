/*
 * Forwards login to SsoHelper with a fixed secret string, and reads the user id through SsoHelper.
 */
package app.sso.util;

import android.content.Context;

public class MockSsoHelper {
    public static void login(Context context, boolean isDebug, String appId) {
        SsoHelper.login(context, isDebug, appId, "mockSecret");
    }

    public static String getUserId(Context context) {
        return SsoHelper.getUid(context);
    }
}
