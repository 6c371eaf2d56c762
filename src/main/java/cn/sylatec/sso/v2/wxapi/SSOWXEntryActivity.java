/*
 * WeChat's SDK opens this activity with a result intent. onCreate and onNewIntent pass that intent
 * to the IWXAPI, which calls onReq or onResp. onResp routes the answer and then finishes, so the
 * screen lives only long enough to relay one answer.
 */
package cn.sylatec.sso.v2.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

import app.sso.util.WeChatHelper;
import cn.sylatec.library.share.ShareManager;

/**
 * WeChat's callback screen. An auth answer is posted sticky for the WeChat login and bind screens,
 * which are stopped while WeChat is in front; any other answer goes to ShareManager.
 */
public class SSOWXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatHelper.createWxApi(this).handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent rather than the one that
        // created the activity.
        setIntent(intent);
        WeChatHelper.createWxApi(this).handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            // Posted sticky so a subscriber that registers after this activity finishes still
            // receives the auth answer. It stays stored until removed.
            EventBus.getDefault().postSticky(resp);
        } else {
            ShareManager.handleWXResp(resp);
        }
        finish();
    }
}
