/*
 * Captcha check answer. need stays false when the server omits it.
 */
package cn.sylatec.sso.v2.model;

public class SSOCaptchaBean extends SSOBaseBean {
    public boolean need;
}
