/*
 * One account in the multiBound list. selected is transient, so both Java serialization and Gson's
 * default settings skip it.
 */
package cn.sylatec.sso.v2.model;

import java.io.Serializable;

public class SSODXYUserBean implements Serializable {
    public String ucAvatar;
    public String nickname;
    public boolean mostActive;
    public long regTime;
    public transient boolean selected;
}
