/*
 * Declares an activity that takes all its behavior from SSOWXEntryActivity and adds nothing.
 */
package com.sylatec.gaia.wxapi;

import cn.sylatec.sso.v2.wxapi.SSOWXEntryActivity;

public class WXEntryActivity extends SSOWXEntryActivity {
}
