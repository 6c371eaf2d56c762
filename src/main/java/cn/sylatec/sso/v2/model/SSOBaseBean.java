/*
 * Fields every sign-in answer inherits. Missing JSON keys leave them false, null or 0.
 */
package cn.sylatec.sso.v2.model;

public class SSOBaseBean {
    public boolean success;
    public String message;
    public int error;
}
