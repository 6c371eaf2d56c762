package cn.sylatec.library.share.utils;

import java.util.HashMap;
import java.util.Map;

import cn.sylatec.library.share.entity.Share;

/**
 * Share targets read from DXYShareConfig.xml, by tag name.
 */
public class Config {
    public static Map<String, Share> mShareConfig = new HashMap<>();
}
