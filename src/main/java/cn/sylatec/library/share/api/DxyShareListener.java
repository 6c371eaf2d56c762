package cn.sylatec.library.share.api;

import cn.sylatec.library.share.Platform;
import cn.sylatec.library.share.entity.Error;

/**
 * Told once how a share ended.
 */
public interface DxyShareListener {
    void onComplete(Platform platform);

    void onCancel(Platform platform);

    void onError(Platform platform, Error error);
}
