/*
 * Builds WeChat share requests for text, images, web pages and mini programs through the WeChat
 * Open SDK. The constructor registers an IWXAPI with the app id from ShareManager.CONFIG. Each
 * public start method turns any image into a Bitmap and a scaled thumbnail, fills a WXMediaMessage
 * and sends it as a SendMessageToWX.Req. Remote images are decoded on an RxJava IO thread, and the
 * message is built on the main thread. Errors go to ShareManager.mListener under
 * ShareManager.mPlatform, which also picks the target scene, so that static field must be set
 * before a share starts.
 */
package cn.sylatec.library.share.api.wx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;

import cn.sylatec.library.share.R;
import cn.sylatec.library.share.ShareManager;
import cn.sylatec.library.share.entity.Error;
import cn.sylatec.library.share.utils.ByteUtil;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import rx.exceptions.Exceptions;
import rx.functions.Action1;
import rx.functions.Func1;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import rx.schedulers.Schedulers;

public class DXYWeChatShare {
    /**
     * Side in pixels of the square thumbnail that images and web pages are scaled to. The source
     * aspect ratio is not kept, so a 400x200 image becomes 120x120.
     */
    private static final int THUMB_SIZE = 120;

    private Context context;

    private IWXAPI mApi;

    /**
     * Creates and registers the API once per instance, and every share method goes through mApi.
     */
    public DXYWeChatShare(Context context) {
        this.context = context;
        final String appID = ShareManager.CONFIG.getWxId();
        mApi = WXAPIFactory.createWXAPI(context, appID);
        mApi.registerApp(appID);
    }

    /**
     * The installed check comes first, so without the WeChat app even empty text reports the
     * not-installed message. The text is set both on the text object and as the message
     * description.
     */
    public void startText(final String text) {
        if (!mApi.isWXAppInstalled()) {
            onError(context.getString(R.string.wechat_not_install));
            return;
        }

        if (TextUtils.isEmpty(text)) {
            onError(context.getString(R.string.missing_parameters));
            return;
        }

        WXTextObject textObject = new WXTextObject();
        textObject.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        msg.description = text;

        sendToWX(msg);
    }

    /**
     * Unlike the Sina Activity, nothing finishes here; it only notifies the listener, if any,
     * under the current ShareManager.mPlatform.
     */
    private void onError(String error) {
        if (ShareManager.mListener != null) {
            ShareManager.mListener.onError(ShareManager.mPlatform, new Error(error));
        }
    }

    /**
     * Rejects an empty path or a file that does not exist before decoding. The full image is
     * referenced by path, and only the thumbnail is built from the decoded bitmap.
     */
    public void startImageLocal(String filePath) {
        if (!mApi.isWXAppInstalled()) {
            onError(context.getString(R.string.wechat_not_install));
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            onError("缺少图片路径");
            return;
        }

        File imageFile = new File(filePath);
        if (!imageFile.exists()) {
            onError("文件路径不存在");
            return;
        }
        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(filePath);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        // A file that exists but is not a decodable image yields null and ends the share.
        if (bitmap == null) {
            onError("分享失败");
            return;
        }
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        // The full-size bitmap is freed once the thumbnail is made, since the message only needs
        // the path and thumbData.
        bitmap.recycle();
        msg.thumbData = ByteUtil.bmpToByteArray(thumb, true, 32);

        sendToWX(msg);
    }

    /**
     * The drawable is decoded once and used both as the image object and as the thumbnail source.
     */
    public void startImageRes(@DrawableRes int resId) {
        if (!mApi.isWXAppInstalled()) {
            onError(context.getString(R.string.wechat_not_install));
            return;
        }

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        WXImageObject imageObject = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        bitmap.recycle();

        msg.thumbData = ByteUtil.bmpToByteArray(thumb, true, 32);

        sendToWX(msg);
    }


    public void startImageHttp(String imageUrl) {
        if (!mApi.isWXAppInstalled()) {
            onError(context.getString(R.string.wechat_not_install));
            return;
        }

        if (TextUtils.isEmpty(imageUrl)) {
            onError("缺少图片路径");
            return;
        }

        // The download runs on the IO scheduler, and observeOn returns to the main thread, where
        // the image object, thumbnail and request are built.
        Observable.just(imageUrl)
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, Bitmap>() {
                    @Override
                    public Bitmap call(String url) {
                        try {
                            return BitmapFactory.decodeStream(new URL(url).openStream());
                        } catch (IOException e) {
                            // Wrapping the IOException routes network failures to the error
                            // subscriber below.
                            throw Exceptions.propagate(e);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        // A stream that does not decode yields null, and in that case nothing is
                        // sent and the share fails.
                        if (bitmap != null) {
                            WXImageObject imageObject = new WXImageObject(bitmap);

                            WXMediaMessage msg = new WXMediaMessage();
                            msg.mediaObject = imageObject;

                            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                            bitmap.recycle();

                            msg.thumbData = ByteUtil.bmpToByteArray(thumb, true, 32);

                            sendToWX(msg);
                        } else {
                            onError("分享失败");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError("分享失败");
                    }
                });
    }

    /**
     * The installed and URL checks run in startWebPage once the thumbnail is ready. An IOException
     * during the download goes to the error subscriber, so no page is shared in that case.
     */
    public void startWebPageHttp(final String title, final String desc, final String url, String thumbUrl) {
        Observable.just(thumbUrl)
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, Bitmap>() {
                    @Override
                    public Bitmap call(String imageUrl) {
                        try {
                            return BitmapFactory.decodeStream(new URL(imageUrl).openStream());
                        } catch (IOException e) {
                            throw Exceptions.propagate(e);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        startWebPage(title, desc, url, bitmap);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError("分享失败");
                    }
                });
    }

    /**
     * thumbFile must be non-null. An undecodable file gives null, and the page is then sent
     * without thumbData.
     */
    public void startWebPageLocal(String title, String desc, String url, File thumbFile) {
        Bitmap bitmap = BitmapFactory.decodeFile(thumbFile.getPath());
        startWebPage(title, desc, url, bitmap);
    }

    public void startWebPageRes(final String title, final String desc, final String url, @DrawableRes int thumbResId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), thumbResId);
        startWebPage(title, desc, url, bitmap);
    }

    /**
     * Uses the app's launcher icon as the thumbnail.
     */
    public void startWebPage(final String title, final String desc, final String url) {
        int icon = context.getApplicationInfo().icon;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), icon);
        startWebPage(title, desc, url, bitmap);
    }

    /**
     * Common end of the web-page paths. The installed and URL checks run here, so they also cover
     * pages whose thumbnail was downloaded.
     */
    private void startWebPage(final String title, final String description, final String url, Bitmap bitmap) {
        if (!mApi.isWXAppInstalled()) {
            onError(context.getString(R.string.wechat_not_install));
            return;
        }

        if (TextUtils.isEmpty(url)) {
            onError("缺少URL");
            return;
        }

        WXWebpageObject webObject = new WXWebpageObject(url);
        WXMediaMessage wxMediaMessage = new WXMediaMessage(webObject);
        wxMediaMessage.description = description;
        wxMediaMessage.title = title;

        if (bitmap != null) {
            final Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
            // createScaledBitmap may return the source itself when it already has the target size,
            // and recycling it then would free the thumbnail about to be encoded.
            if (thumb != bitmap) {
                bitmap.recycle();
            }
            wxMediaMessage.thumbData = ByteUtil.bmpToByteArray(thumb, true, 32);
        }

        sendToWX(wxMediaMessage);
    }

    /**
     * An unreadable thumbPath decodes to null, and the mini program is sent without a cover image.
     */
    public void startMiniProgramLocal(String webpageUrl, String userName, String path, String title, String desc, String thumbPath) {
        startMiniProgram(webpageUrl, userName, path, title, desc, BitmapFactory.decodeFile(thumbPath));
    }

    /**
     * Same download pattern as the other remote images: an IOException reports an error rather
     * than sending without a cover.
     */
    public void startMiniProgramHttp(final String webpageUrl, final String userName, final String path, final String title, final String desc, String thumbUrl) {
        Observable.just(thumbUrl)
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, Bitmap>() {
                    @Override
                    public Bitmap call(String url) {
                        try {
                            return BitmapFactory.decodeStream(new URL(url).openStream());
                        } catch (IOException e) {
                            throw Exceptions.propagate(e);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        startMiniProgram(webpageUrl, userName, path, title, desc, bitmap);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError("分享失败");
                    }
                });
    }

    /**
     * Falls back to the app's launcher icon as the cover image.
     */
    public void startMiniProgram(String webpageUrl, String userName, String path, String title, String desc) {
        int icon = context.getApplicationInfo().icon;
        final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), icon);
        startMiniProgram(webpageUrl, userName, path, title, desc, bitmap);
    }

    public void startMiniProgramRes(String webpageUrl, String userName, String path, String title, String desc, @DrawableRes int thumbResId) {
        startMiniProgram(webpageUrl, userName, path, title, desc, BitmapFactory.decodeResource(context.getResources(), thumbResId));
    }

    /**
     * Always sent to the chat session scene, whatever ShareManager.mPlatform holds, with
     * withShareTicket set on every share.
     */
    public void startMiniProgram(String webpageUrl, String userName, String path, String title, String description, Bitmap bitmap) {
        WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
        miniProgramObject.webpageUrl = webpageUrl;
        miniProgramObject.userName = userName;        // 小程序原始id
        miniProgramObject.withShareTicket = true;
        miniProgramObject.path = path;                                            //小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
        msg.title = title;                                                    // 小程序消息title
        msg.description = description;                                            // 小程序消息desc

        if (bitmap != null) {
            // 小程序消息封面图片
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 645, 504, true);
            // The isRecycled check avoids recycling a bitmap the caller has already freed.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            // The cover is scaled to a fixed 645x504 rather than THUMB_SIZE and encoded with 128,
            // where the other thumbnails use 32.
            msg.thumbData = ByteUtil.bmpToByteArray(thumbBmp, true, 128);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = getTransaction();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        mApi.sendReq(req);

    }

    /**
     * Shared send step for every share except mini programs; the scene comes from the current
     * ShareManager.mPlatform.
     */
    private void sendToWX(WXMediaMessage msg) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = getTransaction();
        req.message = msg;
        req.scene = getScene();
        mApi.sendReq(req);
    }

    /**
     * The current time in milliseconds as a string, so two requests in the same millisecond get
     * the same value.
     */
    private String getTransaction() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Maps WECHATMOMENT to the timeline and WECHAT_FAVORITE to favorites. WECHAT and any other
     * platform go to the chat session.
     */
    private int getScene() {
        switch (ShareManager.mPlatform) {
            case WECHATMOMENT:
                return SendMessageToWX.Req.WXSceneTimeline;
            case WECHAT:
                return SendMessageToWX.Req.WXSceneSession;
            case WECHAT_FAVORITE:
                return SendMessageToWX.Req.WXSceneFavorite;
            default:
                return SendMessageToWX.Req.WXSceneSession;
        }
    }
}
