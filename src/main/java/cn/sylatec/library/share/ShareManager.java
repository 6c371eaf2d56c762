/*
 * Keeps process-wide share setup and routes WeChat share results to a listener. Setup comes either
 * directly through the static init(DXYShareConfig) or, on the deprecated path, from an asset XML
 * file parsed into app ids and per-platform sort orders. mListener and mPlatform are shared static
 * state that must be set before a WeChat response arrives for it to be reported. handleWXResp maps
 * the response code to a result, notifies the listener once, then clears both fields.
 */
package cn.sylatec.library.share;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Xml;

import cn.sylatec.library.share.api.DxyShareListener;
import cn.sylatec.library.share.entity.DXYShareConfig;
import cn.sylatec.library.share.entity.Share;
import cn.sylatec.library.share.utils.Config;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.xmlpull.v1.XmlPullParser;

public class ShareManager {
    /**
     * These codes are consumed only by the private wxCallback; any other value still clears the
     * listener and platform without notifying.
     */
    public static final int SHARE_CANCEL = 11;
    public static final int SHARE_FAIL = 12;
    public static final int SHARE_OK = 10;
    public static final String TAG = "ShareManager";
    public static DXYShareConfig CONFIG;

    @Deprecated
    public static Context context;

    public static DxyShareListener mListener;
    public static Platform mPlatform;

    @Deprecated
    public static ShareManager getInstance() {
        return new ShareManager();
    }

    @Deprecated
    public void init(Context context) {
        ShareManager.context = context;
        // If parsing yields nothing, CONFIG keeps whatever value it already had.
        DXYShareConfig config = readConfig(context);
        if (config != null) {
            init(config);
        }
    }

    @Deprecated
    private DXYShareConfig readConfig(Context context) {
        AssetManager assetManager = context.getAssets();
        DXYShareConfig config = null;

        try {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            // A missing asset or parse error is caught below, and the config built so far is
            // returned, possibly null.
            xmlPullParser.setInput(assetManager.open("DXYShareConfig.xml"), "utf-8");
            for (int eventType = xmlPullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xmlPullParser.next()) {
                switch (eventType) {
                    // Every opening element is read, including the root.
                    case XmlPullParser.START_TAG:
                        String name = xmlPullParser.getName();
                        String appKey = xmlPullParser.getAttributeValue(null, "appKey");
                        // The config is created on the first start tag, so a file holding only a
                        // root element still gives a non-null, empty config.
                        if (config == null) {
                            config = new DXYShareConfig();
                        }
                        // Tag names are matched case-sensitively exactly as written.
                        if ("SianWeibo".equals(name)) {
                            config.weiboId(appKey);
                        } else if ("QQ".equals(name) || "QZone".equals(name)) {
                            // QQ and QZone share one id, so the later element's appKey wins.
                            config.qqId(appKey);
                        } else if ("Wechat".equals(name) || "WechatMoments".equals(name)) {
                            config.wxId(appKey);
                        }
                        if ("SianWeibo".equals(name) || "QQ".equals(name) || "QZone".equals(name)
                                || "Wechat".equals(name) || "WechatMoments".equals(name) || "CopyUrl".equals(name)) {
                            // A missing or non-numeric sort attribute throws here and abandons the
                            // rest of the file. Entries are keyed by tag name, so a repeated tag
                            // replaces the earlier one.
                            int sort = Integer.parseInt(xmlPullParser.getAttributeValue(null, "sort"));
                            Config.mShareConfig.put(name, new Share(name, sort));
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }

    public static void init(DXYShareConfig config) {
        CONFIG = config;
    }

    // -----------------------------------微信专用---------------------------------------------

    private static void wxCallback(int result) {
        if (mListener != null) {
            switch (result) {
                case SHARE_OK:
                    mListener.onComplete(mPlatform);
                    break;
                case SHARE_CANCEL:
                    mListener.onCancel(mPlatform);
                    break;
                case SHARE_FAIL:
                    mListener.onError(mPlatform, new cn.sylatec.library.share.entity.Error(""));
                    break;
            }
            // Cleared after one result so each registered listener is called at most once.
            mListener = null;
        }
        if (mPlatform != null) {
            mPlatform = null;
        }
    }

    @Deprecated
    public void wxCallback(int result, String msg) {
        wxCallback(result);
    }

    public static void handleWXResp(BaseResp resp) {
        // Any other errCode triggers no callback and leaves both fields set.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                wxCallback(SHARE_OK);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                wxCallback(SHARE_CANCEL);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                wxCallback(SHARE_FAIL);
                break;
        }
    }
}
