/*
 * Gson fills these by matching JSON key names; an absent key stays null.
 */
package cn.sylatec.sso.v2.model;

/**
 * A signed-in session as the sign-in server returns it.
 */
public class SSOUserBean extends SSOBaseBean {
    public String token;
    public String uid;
    public String username;
    public String tempToken;
    public String ext;
}
