/*
 * Answer of completePhoneS2, with exactly the SSOUserBean fields.
 */
package cn.sylatec.sso.v2.model;

public class SSOCompleteBean extends SSOUserBean {
}
