// Stand-in for the QQ open SDK (com.tencent.tauth), which is not served on Maven: the members the app calls.
// There is no QQ app here: every share answers onError at once; a result handed back ends as complete/cancel.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ is not installed", appId));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ is not installed", appId));
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ is not installed", appId));
    }

    /**
     * Ignores requestCode and data and always returns true; onComplete gets null here, unlike the
     * QQ SDK, which passes the parsed response.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (resultCode == Activity.RESULT_OK) {
            listener.onComplete(null);
        } else {
            listener.onCancel();
        }
        return true;
    }
}
