/*
 * Answer of regPhoneS3, with exactly the SSOUserBean fields.
 */
package cn.sylatec.sso.v2.model;

public class SSORegBean extends SSOUserBean {
}
