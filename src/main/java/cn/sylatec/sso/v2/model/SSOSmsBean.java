/*
 * Answer of getpasswdSMS, which adds a token string to the base fields.
 */
package cn.sylatec.sso.v2.model;

public class SSOSmsBean extends SSOBaseBean {
    public String token;
}
