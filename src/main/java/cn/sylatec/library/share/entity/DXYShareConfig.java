package cn.sylatec.library.share.entity;

/**
 * App ids of the share platforms, given to ShareManager.init.
 */
public class DXYShareConfig {
    private String wxId;
    private String qqId;
    private String weiboId;
    private String weiboRedirectUrl;
    private String weiboScope;

    public static DXYShareConfig instance() {
        return new DXYShareConfig();
    }

    public DXYShareConfig wxId(String wxId) {
        this.wxId = wxId;
        return this;
    }

    public DXYShareConfig qqId(String qqId) {
        this.qqId = qqId;
        return this;
    }

    public DXYShareConfig weiboId(String weiboId) {
        this.weiboId = weiboId;
        return this;
    }

    public String getWxId() {
        return wxId;
    }

    public String getQqId() {
        return qqId;
    }

    public String getWeiboId() {
        return weiboId;
    }

    public String getWeiboRedirectUrl() {
        return weiboRedirectUrl;
    }

    public String getWeiboScope() {
        return weiboScope;
    }
}
