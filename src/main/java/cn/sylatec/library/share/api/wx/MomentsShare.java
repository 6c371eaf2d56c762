package cn.sylatec.library.share.api.wx;

import cn.sylatec.library.share.Platform;
import cn.sylatec.library.share.api.ShareParams;

/**
 * Shares to WeChat Moments; see WechatShare.
 */
public class MomentsShare extends WechatShare {

    public MomentsShare(ShareParams params) {
        super(params);
    }

    @Override
    protected Platform getPlatform() {
        return Platform.WECHATMOMENT;
    }
}
