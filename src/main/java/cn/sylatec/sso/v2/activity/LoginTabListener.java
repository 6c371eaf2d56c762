package cn.sylatec.sso.v2.activity;

/**
 * Implemented by the login screen: a tab asks it to show another login tab (0 phone, 1 account,
 * 2 WeChat).
 */
public interface LoginTabListener {

    void switchTab(int type);
}
