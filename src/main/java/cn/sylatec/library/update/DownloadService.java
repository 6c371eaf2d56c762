/*
 * Downloads an APK in a background IntentService: it picks the source URL from intent extras,
 * streams the file into the download directory while reporting percentage progress, then hands the
 * saved file to the installer. The extras use the same keys that
 * VersionUpdateReceiver.createIntent writes. onHandleIntent chooses the URL, and downloadApk does
 * the transfer, naming and install in one pass, logging any failure instead of throwing.
 */
package cn.sylatec.library.update;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.channel.ChannelUtils;

import download.ApkInstaller;
import download.DownloadDirectory;
import download.DownloadProgressNotifier;
import download.Logger;

public class DownloadService extends IntentService {

    public DownloadService() {
        super("DownloadService");
    }

    /**
     * Probes with a HEAD request with redirects off, so a 3xx reply counts as unavailable; any
     * exception, including a malformed or null URL, yields false.
     */
    private static boolean isUrlAvailable(String urlStr) {
        try {
            URL url = new URL(urlStr);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("HEAD");
            int responseCode = connection.getResponseCode();
            return (responseCode == HttpURLConnection.HTTP_OK);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // This runs on the IntentService worker thread, so the blocking probe and download are
        // allowed here. When is_aspirin is set, the channel URL is used without a probe;
        // default_url is used only when the probe fails.
        boolean isAspirin = intent.getBooleanExtra("is_aspirin", false);
        String channelUrl = intent.getStringExtra("channel_url");
        if (isAspirin) {
            downloadApk(this, channelUrl);
        } else if (isUrlAvailable(channelUrl)) {
            downloadApk(this, channelUrl);
        } else {
            String defaultUrl = intent.getStringExtra("default_url");
            downloadApk(this, defaultUrl);
        }
    }

    private void downloadApk(Context context, String urlStr) {
        InputStream is = null;
        FileOutputStream fos = null;
        DownloadProgressNotifier downloadProgressNotifier = new DownloadProgressNotifier(context);
        try {
            URL url = new URL(urlStr);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setDoOutput(false);
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Accept-Encoding", "gzip, deflate");

            connection.connect();
            // Total size taken from the Content-Length header, used as the denominator for
            // progress.
            long length = connection.getContentLength();
            long receivedLength = 0;
            int prevProgress = 0;
            is = connection.getInputStream();
            File targetDir = DownloadDirectory.get(this);

            //解析文件名
            String filename = urlStr.substring(urlStr.lastIndexOf("/") + 1, urlStr.length());
            // A last path segment without .apk is replaced by the channel name plus .apk, or gets
            // .apk appended when there is no channel; with no channel, a URL ending in /latest
            // saves as latest.apk.
            if (!filename.contains(".apk")) {
                String channel = ChannelUtils.getChannel(context);
                if (!TextUtils.isEmpty(channel)) {
                    filename = channel + ".apk";
                } else {
                    filename = filename + ".apk";
                }
            }
            File targetFile = new File(targetDir, filename);
            fos = new FileOutputStream(targetFile);
            byte[] bytes = new byte[1024 * 10];
            int byteRead;
            while ((byteRead = is.read(bytes)) != -1) {
                receivedLength += byteRead;
                fos.write(bytes, 0, byteRead);
                // Percentage done: with length 2,000,000 and 20,480 bytes received this is 1. The
                // notifier fires only when the whole percent changes, so it is never called for 0.
                int progress = (int) (receivedLength * 100 / length);
                if (progress != prevProgress) {
                    downloadProgressNotifier.updateProgress(progress, targetFile);
                }
                prevProgress = progress;
            }
            // Install is reached only after the loop hits end of stream; any exception skips it
            // and is logged below.
            ApkInstaller.install(context, targetFile);
        } catch (Exception e) {
            Logger.error("download apk file error：" + e.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

}
