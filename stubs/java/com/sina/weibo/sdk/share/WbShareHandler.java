// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk), which is not served on Maven: the members the app calls.
// There is no Weibo app here: a share answers "failed" at once to the activity (when it is the callback);
// a result intent carries "_weibo_resp_errcode" (0 ok, 1 cancel, other fail).
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (activity instanceof WbShareCallback) {
            ((WbShareCallback) activity).onWbShareFail();
        }
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        int code = intent == null ? -1 : intent.getIntExtra("_weibo_resp_errcode", -1);
        if (code == 0) {
            callback.onWbShareSuccess();
        } else if (code == 1) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
