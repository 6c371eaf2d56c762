/*
 * checkWechatBindDXY answer. multiBound is null when the key is absent.
 */
package cn.sylatec.sso.v2.model;

import java.util.ArrayList;

public class SSOWechatCheckBean extends SSOBaseBean {
    public boolean exists;
    public ArrayList<SSODXYUserBean> multiBound;
}
