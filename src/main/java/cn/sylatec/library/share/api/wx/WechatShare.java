package cn.sylatec.library.share.api.wx;

import cn.sylatec.library.share.Platform;
import cn.sylatec.library.share.ShareManager;
import cn.sylatec.library.share.api.DxyShareListener;
import cn.sylatec.library.share.api.ShareParams;

/**
 * Shares to a WeChat chat through DXYWeChatShare, with ShareManager.context. The answer comes
 * back through ShareManager.handleWXResp to the listener.
 */
public class WechatShare {
    private final ShareParams params;

    public WechatShare(ShareParams params) {
        this.params = params;
    }

    protected Platform getPlatform() {
        return Platform.WECHAT;
    }

    public void setDxyShareListener(DxyShareListener listener) {
        ShareManager.mListener = listener;
    }

    public void share() {
        ShareManager.mPlatform = getPlatform();
        if (params.getType() == ShareParams.TYPE_WEB_PAGE) {
            new DXYWeChatShare(ShareManager.context).startWebPageHttp(
                    params.getTitle(), params.getText(), params.getUrl(), params.getImageUrl());
        }
    }
}
