/*
 * Runs a single share to QQ or Qzone through the Tencent SDK from a short-lived activity. Static
 * start methods put a numeric type, an isQZone flag and the content into an Intent. onCreate reads
 * those extras back and picks a share method. Images or thumbnails given as a drawable resource or
 * a URL are first turned into a file on an io thread by ShareFileUtils. Routes end either in one
 * of three Tencent calls that all pass mListener, or in onError, and both report to the static
 * ShareManager.mListener when it is set and then finish the activity.
 */
package cn.sylatec.library.share.api.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;

import cn.sylatec.library.share.Platform;
import cn.sylatec.library.share.R;
import cn.sylatec.library.share.ShareManager;
import cn.sylatec.library.share.entity.Error;
import cn.sylatec.library.share.utils.ShareFileUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import rx.functions.Action1;
import rx.functions.Func1;

import java.io.File;
import java.util.ArrayList;

import rx.schedulers.Schedulers;

public class DXYQQShareActivity extends Activity {
    /**
     * Set from the Intent in onCreate before any share starts, then read by the listener callbacks
     * to choose between Platform.QZONE and Platform.QQ.
     */
    private boolean isQZone;
    /**
     * One listener instance is handed to every Tencent share call and to onActivityResult. Each
     * callback forwards the outcome with the matching platform and then finishes, so the activity
     * lives for one share only.
     */
    private IUiListener mListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            Platform platform = isQZone ? Platform.QZONE : Platform.QQ;
            if (ShareManager.mListener != null) {
                ShareManager.mListener.onComplete(platform);
            }
            finish();
        }

        @Override
        public void onError(UiError uiError) {
            Platform platform = isQZone ? Platform.QZONE : Platform.QQ;
            if (ShareManager.mListener != null) {
                ShareManager.mListener.onError(platform, new Error(uiError.errorMessage));
            }
            finish();
        }

        @Override
        public void onCancel() {
            Platform platform = isQZone ? Platform.QZONE : Platform.QQ;
            if (ShareManager.mListener != null) {
                ShareManager.mListener.onCancel(platform);
            }
            finish();
        }
    };

    /**
     * Uses type 1. Only the Qzone branch of shareText actually shares text.
     */
    public static void startText(Context context, boolean isQzone, String text) {
        Intent intent = new Intent(context, DXYQQShareActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("isQZone", isQzone);
        intent.putExtra("text", text);
        context.startActivity(intent);
    }

    /**
     * Uses type 2. The drawable id is written to a file later, because the SDK calls here take
     * paths or URLs.
     */
    public static void startImageRes(Context context, boolean isQzone, @DrawableRes int drawableId) {
        Intent intent = new Intent(context, DXYQQShareActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("isQZone", isQzone);
        intent.putExtra("imageRes", drawableId);
        context.startActivity(intent);
    }

    /**
     * Uses type 3. The path is handed to the SDK as is, with no copy made.
     */
    public static void startImageLocal(Context context, boolean isQzone, String path) {
        Intent intent = new Intent(context, DXYQQShareActivity.class);
        intent.putExtra("type", 3);
        intent.putExtra("isQZone", isQzone);
        intent.putExtra("imagePath", path);
        context.startActivity(intent);
    }

    /**
     * Uses type 4. The URL is downloaded to a local file before sharing.
     */
    public static void startImageHttp(Context context, boolean isQzone, String path) {
        Intent intent = new Intent(context, DXYQQShareActivity.class);
        intent.putExtra("type", 4);
        intent.putExtra("isQZone", isQzone);
        intent.putExtra("imageUrl", path);
        context.startActivity(intent);
    }

    /**
     * All four web page starters use type 5 and differ only in thumb_type and its extra: 0 has no
     * thumb (the app icon is used), 1 is thumb_resId, 2 is thumb_url, 3 is thumb_file.
     */
    public static void startWebPage(Context context, boolean isQzone, String title, String text, String url) {
        Intent intent = new Intent(context, DXYQQShareActivity.class);
        intent.putExtra("type", 5);
        intent.putExtra("isQZone", isQzone);
        intent.putExtra("title", title);
        intent.putExtra("desc", text);
        intent.putExtra("url", url);
        intent.putExtra("thumb_type", 0);
        context.startActivity(intent);
    }

    public static void startWebPageRes(Context context, boolean isQzone, String title, String text, String url, @DrawableRes int drawableId) {
        Intent intent = new Intent(context, DXYQQShareActivity.class);
        intent.putExtra("type", 5);
        intent.putExtra("isQZone", isQzone);
        intent.putExtra("title", title);
        intent.putExtra("desc", text);
        intent.putExtra("url", url);
        intent.putExtra("thumb_type", 1);
        intent.putExtra("thumb_resId", drawableId);
        context.startActivity(intent);
    }

    public static void startWebPageHttp(Context context, boolean isQzone, String title, String text, String url, String thumb) {
        Intent intent = new Intent(context, DXYQQShareActivity.class);
        intent.putExtra("type", 5);
        intent.putExtra("isQZone", isQzone);
        intent.putExtra("title", title);
        intent.putExtra("desc", text);
        intent.putExtra("url", url);
        intent.putExtra("thumb_type", 2);
        intent.putExtra("thumb_url", thumb);
        context.startActivity(intent);
    }

    /**
     * thumb must be non-null because getPath is called here. Only the path string travels in the
     * Intent, and onCreate rebuilds the File from it.
     */
    public static void startWebPageLocal(Context context, boolean isQzone, String title, String text, String url, File thumb) {
        Intent intent = new Intent(context, DXYQQShareActivity.class);
        intent.putExtra("type", 5);
        intent.putExtra("isQZone", isQzone);
        intent.putExtra("title", title);
        intent.putExtra("desc", text);
        intent.putExtra("url", url);
        intent.putExtra("thumb_type", 3);
        intent.putExtra("thumb_file", thumb.getPath());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default of 1 means an Intent without a type extra is treated as a text share.
        int type = getIntent().getIntExtra("type", 1);
        isQZone = getIntent().getBooleanExtra("isQZone", false);
        switch (type) {
            case 1: {
                String text = getIntent().getStringExtra("text");
                shareText(isQZone, text);
            }
            break;
            case 2: {
                int imageRes = getIntent().getIntExtra("imageRes", 0);
                shareImageRes(isQZone, imageRes);
            }
            break;
            case 3: {
                String imagePath = getIntent().getStringExtra("imagePath");
                shareImageLocal(isQZone, imagePath);
            }
            break;
            case 4: {
                String imageUrl = getIntent().getStringExtra("imageUrl");
                shareImageHttp(isQZone, imageUrl);
            }
            break;
            case 5: {
                String title = getIntent().getStringExtra("title");
                String desc = getIntent().getStringExtra("desc");
                String url = getIntent().getStringExtra("url");
                // For example, startWebPageRes puts thumb_type 1, so shareWebPageRes runs with
                // thumb_resId. Any value outside 0 to 3 matches no case, so nothing is shared from
                // here.
                switch (getIntent().getIntExtra("thumb_type", 0)) {
                    case 0:
                        shareWebPage(isQZone, title, desc, url);
                        break;
                    case 1:
                        int resId = getIntent().getIntExtra("thumb_resId", 0);
                        shareWebPageRes(isQZone, title, desc, url, resId);
                        break;
                    case 2:
                        String thumb = getIntent().getStringExtra("thumb_url");
                        shareWebPageHttp(isQZone, title, desc, url, thumb);
                        break;
                    case 3:
                        // This reuses the thumb variable declared in case 2. Java scopes it to the
                        // whole switch block, so it is visible here, and this assignment before
                        // use keeps it legal even though case 2 did not run.
                        thumb = getIntent().getStringExtra("thumb_file");
                        shareWebPageLocal(isQZone, title, desc, url, new File(thumb));
                        break;
                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result of the SDK's share screen back to the Tencent SDK, which dispatches it
        // to mListener. Without this the complete, error and cancel callbacks would not reach
        // ShareManager.
        Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
    }

    /**
     * Text goes only to Qzone through publishToQzone. The QQ branch reports an error through
     * onError, which also finishes the activity.
     */
    private void shareText(boolean isQZone, String text) {
        if (isQZone) {
            Bundle params = new Bundle();
            params.putInt("req_type", 3);
            params.putString("summary", text);
            doShareToPublish(params);
        } else {
            onError(isQZone, "不支持分享到QQ");
        }
    }

    /**
     * Both image routes end here once a file exists. Qzone receives the path under "imageUrl"
     * through publishToQzone, while QQ receives it as "imageLocalUrl" together with the app name.
     */
    private void shareImageLocal(boolean isQZone, String path) {
        if (isQZone) {
            Bundle params = new Bundle();
            params.putInt("req_type", 3);
            params.putString("imageUrl", path);
            doShareToPublish(params);
        } else {
            Bundle params = new Bundle();
            params.putString("imageLocalUrl", path);//本地图片路径
            params.putString("appName", getString(R.string.app_name));
            params.putInt("req_type", 5);
            doShareToQQ(params);
        }
    }

    /**
     * The resource is saved to a file on an io thread, and the result is observed on the main
     * thread before the SDK call and finish run. A null result, a missing file and a thrown
     * exception all give the same failure report.
     */
    private void shareImageRes(final boolean isQZone, int resId) {
        Observable.just(resId)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, File>() {
                    @Override
                    public File call(Integer resId) {
                        return ShareFileUtils.saveResToSdcard(DXYQQShareActivity.this, resId);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<File>() {
                    @Override
                    public void call(File file) {
                        if (file != null && file.exists()) {
                            shareImageLocal(isQZone, file.getPath());
                        } else {
                            onError(isQZone, "分享失败");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(isQZone, "分享失败");
                    }
                });
    }

    /**
     * Same shape as shareImageRes, but the file comes from downloading the URL. Any failure of the
     * download, or a file that does not exist afterwards, is reported through onError.
     */
    private void shareImageHttp(final boolean isQZone, String url) {
        Observable.just(url)
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, File>() {
                    @Override
                    public File call(String s) {
                        return ShareFileUtils.downloadImagesToSdCard(DXYQQShareActivity.this, s);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<File>() {
                    @Override
                    public void call(File file) {
                        if (file != null && file.exists()) {
                            shareImageLocal(isQZone, file.getPath());
                        } else {
                            onError(isQZone, "分享失败");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(isQZone, "分享失败");
                    }
                });
    }

    /**
     * Uses the application's icon resource from ApplicationInfo as the thumbnail. A page without
     * its own thumb therefore takes the same file-writing route as thumb_type 1.
     */
    private void shareWebPage(boolean isQZone, String title, String text, String targetUrl) {
        shareWebPageRes(isQZone, title, text, targetUrl, getApplicationInfo().icon);
    }

    /**
     * The parameters are final because the anonymous Rx callbacks below capture them.
     */
    private void shareWebPageRes(final boolean isQZone, final String title, final String text, final String targetUrl, @DrawableRes int resId) {
        Observable.just(resId)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, File>() {
                    @Override
                    public File call(Integer resId) {
                        return ShareFileUtils.saveResToSdcard(DXYQQShareActivity.this, resId);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<File>() {
                    @Override
                    public void call(File file) {
                        if (file != null && file.exists()) {
                            // The local file path is passed as the image URL. shareWebPageHttp
                            // puts whatever string it gets into the bundle without telling paths
                            // and URLs apart.
                            shareWebPageHttp(isQZone, title, text, targetUrl, file.getPath());
                        } else {
                            onError(isQZone, "分享失败");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(isQZone, "分享失败");
                    }
                });
    }

    /**
     * Both branches use req_type 1 with title, summary and targetUrl. Qzone wants the image
     * wrapped in a one-element ArrayList under "imageUrl", while QQ takes it as a plain string
     * plus the app name.
     */
    private void shareWebPageHttp(boolean isQZone, String title, String text, String targetUrl, String imageUrl) {
        Bundle params = new Bundle();
        if (isQZone) {
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", text);
            params.putString("targetUrl", targetUrl);
            ArrayList<String> imgs = new ArrayList<>();
            imgs.add(imageUrl);
            params.putStringArrayList("imageUrl", imgs);
            doShareToQzone(params);
        } else {
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", text);
            params.putString("targetUrl", targetUrl);
            params.putString("appName", getString(R.string.app_name));
            params.putString("imageUrl", imageUrl);
            doShareToQQ(params);
        }
    }

    /**
     * A local thumbnail needs no conversion, so its path goes straight into the same bundle as a
     * URL would.
     */
    private void shareWebPageLocal(boolean isQZone, String title, String text, String url, File thumb) {
        shareWebPageHttp(isQZone, title, text, url, thumb.getPath());
    }

    private void doShareToQQ(final Bundle params) {
        // A Tencent instance is created on each call from the QQ app id in ShareManager.CONFIG.
        // This activity is passed as the launching activity, so the share result comes back to its
        // onActivityResult.
        final Tencent mTencent = Tencent.createInstance(ShareManager.CONFIG.getQqId(), this);
        mTencent.shareToQQ(this, params, mListener);
    }

    /**
     * 分享到QQ空间
     */
    private void doShareToQzone(final Bundle params) {
        final Tencent mTencent = Tencent.createInstance(ShareManager.CONFIG.getQqId(), this);
        mTencent.shareToQzone(this, params, mListener);
    }

    /**
     * 发布QQ空间
     */
    private void doShareToPublish(final Bundle params) {
        final Tencent mTencent = Tencent.createInstance(ShareManager.CONFIG.getQqId(), this);
        mTencent.publishToQzone(this, params, mListener);
    }

    /**
     * Failure path for errors raised in this class rather than by the SDK. It mirrors
     * mListener.onError with a local message and also finishes, so the caller gets one callback
     * and the activity closes.
     */
    private void onError(boolean isQZone, String msg) {
        if (ShareManager.mListener != null) {
            ShareManager.mListener.onError(isQZone ? Platform.QZONE : Platform.QQ, new Error(msg));
        }
        this.finish();
    }
}
