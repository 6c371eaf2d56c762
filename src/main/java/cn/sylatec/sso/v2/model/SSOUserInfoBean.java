/*
 * getUserInfo answer, which adds phone and unionId to the base fields.
 */
package cn.sylatec.sso.v2.model;

public class SSOUserInfoBean extends SSOBaseBean {
    public String phone;
    public String unionId;
}
