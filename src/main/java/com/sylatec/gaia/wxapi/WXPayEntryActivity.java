/*
 * Receives WeChat SDK callbacks: on creation and on each new intent it hands the intent to an
 * IWXAPI object, which calls back onResp or onReq. Pay responses are broadcast with their error
 * code through WXPayHelper, and the activity then closes.
 */
package com.sylatec.gaia.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sylatec.core.pay.WXPayHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

  private IWXAPI api;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().getDecorView().setBackgroundColor(getResources().getColor(android.R.color.white));
    // The api object is created only here, so onNewIntent relies on onCreate having run first.
    api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
    api.handleIntent(getIntent(), this);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent keeps getIntent in step with the latest delivery, so later reads see the new
    // intent rather than the launch one.
    setIntent(intent);
    api.handleIntent(intent, this);
  }

  @Override
  public void onResp(BaseResp resp) {
    // Pay responses are passed on to the pay helper with their error code
    if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
      WXPayHelper.INSTANCE.sendPayResultBroadcast(this, resp.errCode);
    }
    // finish runs for every response type, not only for pay results.
    finish();
  }

  @Override
  public void onReq(BaseReq req) {
  }
}
