/*
 * Gson shape of the WeChat token answer: base fields, plus item holding accessToken and openId.
 */
package cn.sylatec.sso.v2.model;

public class DxyWeChatOAuthBean extends SSOBaseBean {
    public OAuthInfo item;

    public static class OAuthInfo {
        public String accessToken;
        public String openId;
    }
}
