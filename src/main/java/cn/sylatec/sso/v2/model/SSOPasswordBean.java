/*
 * getpasswd answer: the account's phone, email and username, plus the base fields.
 */
package cn.sylatec.sso.v2.model;

public class SSOPasswordBean extends SSOBaseBean {
    public String phone;
    public String email;
    public String username;
}
