/*
 * Runs a single Weibo share inside its own Activity. A static start method packs a numeric share
 * type and its fields into Intent extras. onCreate installs the Weibo SDK with the app id,
 * redirect URL and scope from ShareManager.CONFIG and registers a WbShareHandler. It then reads
 * the type and routes to a builder that fills a WeiboMultiMessage and hands it to sendMessage.
 * Remote images are fetched on an RxJava IO thread, and the message is built back on the main
 * thread. The Weibo result arrives through onNewIntent, and each outcome, including local
 * validation errors, is reported to ShareManager.mListener for Platform.SINAWEIBO before the
 * Activity finishes.
 */
package cn.sylatec.library.share.api.sina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;

import cn.sylatec.library.share.Platform;
import cn.sylatec.library.share.ShareManager;
import cn.sylatec.library.share.entity.Error;
import cn.sylatec.library.share.utils.ByteUtil;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import rx.exceptions.Exceptions;
import rx.functions.Action1;
import rx.functions.Func1;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import rx.schedulers.Schedulers;

/**
 * Handler for this share, created in onCreate after WbSdk.install and used by sendMessage and
 * onNewIntent, so both depend on onCreate having run first.
 */
public class DXYSinaActivity extends Activity implements WbShareCallback {
    private WbShareHandler mWeiboShareAPI;

    /**
     * Type 1: the text is checked only once the Activity starts, where an empty or null value ends
     * the share with an error.
     */
    public static void startText(Context context, String text) {
        final Intent intent = new Intent(context, DXYSinaActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("text", text);
        context.startActivity(intent);
    }

    /**
     * Type 2: only the resource id travels in the Intent, and the drawable is decoded inside the
     * Activity.
     */
    public static void startImageRes(Context context, @DrawableRes int resId, String text) {
        final Intent intent = new Intent(context, DXYSinaActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("imageRes", resId);
        intent.putExtra("text", text);
        context.startActivity(intent);
    }

    /**
     * Type 3: the path is later handed to the Weibo image object as is, without this class loading
     * the file.
     */
    public static void startImageLocal(Context context, String imagePath, String text) {
        final Intent intent = new Intent(context, DXYSinaActivity.class);
        intent.putExtra("type", 3);
        intent.putExtra("imagePath", imagePath);
        intent.putExtra("text", text);
        context.startActivity(intent);
    }

    /**
     * Type 4: the URL is downloaded only after the Activity has started.
     */
    public static void startImageHttp(Context context, String imageUrl, String text) {
        final Intent intent = new Intent(context, DXYSinaActivity.class);
        intent.putExtra("type", 4);
        intent.putExtra("imageUrl", imageUrl);
        intent.putExtra("text", text);
        context.startActivity(intent);
    }

    /**
     * Every web-page starter uses type 5 and differs only in thumb_type and its matching extra;
     * thumb_type 0 takes the thumbnail from the app icon.
     */
    public static void startWebPage(Context context, String title, String desc, String url) {
        final Intent intent = new Intent(context, DXYSinaActivity.class);
        intent.putExtra("type", 5);
        intent.putExtra("title", title);
        intent.putExtra("desc", desc);
        intent.putExtra("url", url);
        intent.putExtra("thumb_type", 0);
        context.startActivity(intent);
    }

    /**
     * thumb_type 1, with the drawable id stored under thumb_resId.
     */
    public static void startWebPageRes(Context context, String title, String desc, String url, @DrawableRes int
            thumbResId) {
        final Intent intent = new Intent(context, DXYSinaActivity.class);
        intent.putExtra("type", 5);
        intent.putExtra("title", title);
        intent.putExtra("desc", desc);
        intent.putExtra("url", url);
        intent.putExtra("thumb_type", 1);
        intent.putExtra("thumb_resId", thumbResId);
        context.startActivity(intent);
    }

    /**
     * thumb_type 2: the thumbnail is fetched from thumbUrl, and a download that throws IOException
     * still shares the page without one.
     */
    public static void startWebPageHttp(Context context, String title, String desc, String url, String thumbUrl) {
        final Intent intent = new Intent(context, DXYSinaActivity.class);
        intent.putExtra("type", 5);
        intent.putExtra("title", title);
        intent.putExtra("desc", desc);
        intent.putExtra("url", url);
        intent.putExtra("thumb_type", 2);
        intent.putExtra("thumb_url", thumbUrl);
        context.startActivity(intent);
    }

    /**
     * thumb_type 3: only the file's path string goes into the Intent, and thumbFile must be
     * non-null because getPath is called on it here.
     */
    public static void startWebPageLocal(Context context, String title, String desc, String url, File thumbFile) {
        final Intent intent = new Intent(context, DXYSinaActivity.class);
        intent.putExtra("type", 5);
        intent.putExtra("title", title);
        intent.putExtra("desc", desc);
        intent.putExtra("url", url);
        intent.putExtra("thumb_type", 3);
        intent.putExtra("thumb_file", thumbFile.getPath());
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK is installed on every onCreate with the current ShareManager.CONFIG values, so
        // the config must be set before any start method is called.
        String weiboId = ShareManager.CONFIG.getWeiboId();
        String weiboRedirectUrl = ShareManager.CONFIG.getWeiboRedirectUrl();
        String weiboScope = ShareManager.CONFIG.getWeiboScope();
        WbSdk.install(this, new AuthInfo(this, weiboId, weiboRedirectUrl, weiboScope));

        mWeiboShareAPI = new WbShareHandler(this);
        mWeiboShareAPI.registerApp();
        // A missing type defaults to 1, a plain text share; values outside 1 to 5 match no case
        // and send nothing.
        final int type = getIntent().getIntExtra("type", 1);
        final String text = getIntent().getStringExtra("text");

        // type: 1 text, 2 image resource, 3 local image, 4 remote image, 5 web page
        switch (type) {
            case 1:
                shareText(text);
                break;
            case 2:
                final int imageRes = getIntent().getIntExtra("imageRes", 0);
                shareImageRes(imageRes, text);
                break;
            case 3:
                final String imagePath = getIntent().getStringExtra("imagePath");
                shareImageLocal(imagePath, text);
                break;
            case 4:
                final String imageUrl = getIntent().getStringExtra("imageUrl");
                shareImageHttp(imageUrl, text);
                break;
            case 5:
                final String title = getIntent().getStringExtra("title");
                final String desc = getIntent().getStringExtra("desc");
                final String url = getIntent().getStringExtra("url");
                // thumb_type: 0 app icon, 1 drawable resource, 2 remote image, 3 local file
                final int thumbType = getIntent().getIntExtra("thumb_type", 0);
                switch (thumbType) {
                    case 0:
                        shareWebPage(title, desc, url);
                        break;
                    case 1:
                        final int thumbResId = getIntent().getIntExtra("thumb_resId", 0);
                        shareWebPageRes(title, desc, url, thumbResId);
                        break;
                    case 2:
                        final String thumbUrl = getIntent().getStringExtra("thumb_url");
                        shareWebPageHttp(title, desc, url, thumbUrl);
                        break;
                    case 3:
                        final String thumbFile = getIntent().getStringExtra("thumb_file");
                        // Rebuilds the File from the path string that startWebPageLocal stored.
                        shareWebPageLocal(title, desc, url, new File(thumbFile));
                        break;
                }

                break;
        }
    }

    /**
     * Text-only share. An empty or null text reports the missing_parameters string and finishes
     * instead of sending.
     */
    private void shareText(final String text) {
        if (TextUtils.isEmpty(text)) {
            onError(getString(cn.sylatec.library.share.R.string.missing_parameters));
            return;
        }
        final WeiboMultiMessage message = new WeiboMultiMessage();
        final TextObject textObject = new TextObject();
        textObject.text = text;
        message.textObject = textObject;
        sendMessage(message);
    }

    /**
     * Only a null or empty path is rejected; otherwise the message carries the image path and the
     * text together.
     */
    private void shareImageLocal(String imagePath, final String text) {
        if (TextUtils.isEmpty(imagePath)) {
            onError("缺少图片地址");
            return;
        }
        WeiboMultiMessage message = new WeiboMultiMessage();
        final ImageObject imageObject = new ImageObject();
        imageObject.imagePath = imagePath;
        message.imageObject = imageObject;
        final TextObject textObject = new TextObject();
        textObject.text = text;
        message.textObject = textObject;
        sendMessage(message);
    }

    /**
     * Decodes the drawable on the main thread and sends it as the image alongside the text.
     */
    private void shareImageRes(@DrawableRes int resId, String text) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);

        final WeiboMultiMessage message = new WeiboMultiMessage();
        final ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);
        message.imageObject = imageObject;
        final TextObject textObject = new TextObject();
        textObject.text = text;
        message.textObject = textObject;
        sendMessage(message);
    }

    private void shareImageHttp(String imageUrl, final String text) {
        if (TextUtils.isEmpty(imageUrl)) {
            onError("缺少图片地址");
            return;
        }
        // The download runs on Schedulers.io(), and observeOn switches the result back to the main
        // thread, where the message is built and sent.
        Observable.just(imageUrl)
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, Bitmap>() {
                    @Override
                    public Bitmap call(String url) {
                        try {
                            return BitmapFactory.decodeStream(new URL(url).openStream());
                        } catch (IOException e) {
                            // Wraps the checked IOException in an unchecked one, so it reaches the
                            // error subscriber below instead of escaping the map function.
                            throw Exceptions.propagate(e);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        // decodeStream returns null for data it cannot decode, and only a decoded
                        // image is sent; other data fails the share.
                        if (bitmap != null) {
                            final ImageObject imageObject = new ImageObject();
                            imageObject.setImageObject(bitmap);
                            WeiboMultiMessage message = new WeiboMultiMessage();
                            message.imageObject = imageObject;
                            final TextObject textObject = new TextObject();
                            textObject.text = text;
                            message.textObject = textObject;
                            sendMessage(message);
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
     * Uses the app's launcher icon from ApplicationInfo as the thumbnail.
     */
    private void shareWebPage(String title, String desc, String url) {
        shareWebPageRes(title, desc, url, getApplicationInfo().icon);
    }

    private void shareWebPageRes(String title, String desc, String url, @DrawableRes int thumbResId) {
        // decodeResource returns null when the id does not decode to a bitmap, and the page is
        // then shared without thumbData.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), thumbResId);
        shareWebPage(title, desc, url, bitmap);
    }

    private void shareWebPageLocal(String title, String desc, String url, File thumbFile) {
        // A file that cannot be read or decoded gives null, and the page is sent without a
        // thumbnail.
        Bitmap bitmap = BitmapFactory.decodeFile(thumbFile.getPath());
        shareWebPage(title, desc, url, bitmap);
    }

    private void shareWebPageHttp(final String title, final String desc, final String url, String
            thumbUrl) {
        Observable.just(thumbUrl)
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, Bitmap>() {
                    @Override
                    public Bitmap call(String imageUrl) {
                        try {
                            return BitmapFactory.decodeStream(new URL(imageUrl).openStream());
                        } catch (IOException e) {
                            // Unlike shareImageHttp, an IOException here yields no thumbnail
                            // rather than an error, so the page is still shared. For example, a
                            // null or malformed thumbUrl makes new URL throw
                            // MalformedURLException, which is an IOException, so the page goes out
                            // without a thumbnail. Other exceptions still reach the error
                            // subscriber.
                            return null;
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        shareWebPage(title, desc, url, bitmap);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError("分享失败");
                    }
                });
    }

    /**
     * Common end of every web-page path. The URL is the only required field, and it is checked
     * here after any thumbnail work has finished.
     */
    private void shareWebPage(String title, String desc, String url, Bitmap bitmap) {
        if (TextUtils.isEmpty(url)) {
            onError("缺少URL");
            return;
        }

        final WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = desc;
        if (bitmap != null) {
            // The thumbnail is encoded only when a bitmap exists; ByteUtil.bmpToByteArray is
            // called with true and 32.
            mediaObject.thumbData = ByteUtil.bmpToByteArray(bitmap, true, 32);
        }
        mediaObject.actionUrl = url;
        mediaObject.defaultText = "示例应用";


        final WeiboMultiMessage message = new WeiboMultiMessage();
        message.mediaObject = mediaObject;
        final TextObject textObject = new TextObject();
        // The description doubles as the message text, so the text object and the web page both
        // carry it.
        textObject.text = desc;
        message.textObject = textObject;
        sendMessage(message);
    }

    /**
     * Every builder ends here. The handler registered in onCreate sends the message, and this
     * Activity expects the reply through onNewIntent.
     */
    private void sendMessage(WeiboMultiMessage message) {
        mWeiboShareAPI.shareMessage(message, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes the returned Intent to the handler, which calls back one of the three onWbShare
        // methods below with this Activity as the callback.
        mWeiboShareAPI.doResultIntent(intent, this);
    }

    @Override
    public void onWbShareSuccess() {
        // Each callback notifies the listener only if one is registered, then finishes, so the
        // Activity lives for a single share.
        if (ShareManager.mListener != null) ShareManager.mListener.onComplete(Platform.SINAWEIBO);
        finish();
    }

    @Override
    public void onWbShareCancel() {
        if (ShareManager.mListener != null) ShareManager.mListener.onCancel(Platform.SINAWEIBO);
        finish();
    }

    @Override
    public void onWbShareFail() {
        if (ShareManager.mListener != null)
            ShareManager.mListener.onError(Platform.SINAWEIBO, new Error("分享失败"));
        finish();
    }

    /**
     * Local validation and download failures end here. The listener gets an Error with the given
     * message for Platform.SINAWEIBO, and the Activity closes without any Weibo call.
     */
    private void onError(String error) {
        if (ShareManager.mListener != null)
            ShareManager.mListener.onError(Platform.SINAWEIBO, new Error(error));
        finish();
    }

}
