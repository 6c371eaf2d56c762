package cn.sylatec.library.share;

/**
 * The share targets the library reports to its listener.
 */
public enum Platform {
    WECHAT, WECHATMOMENT, WECHAT_FAVORITE, QQ, QZONE, SINAWEIBO
}
