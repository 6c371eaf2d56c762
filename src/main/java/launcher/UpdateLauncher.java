/*
 * Puts a boolean flag and two URLs into the intent under the keys the service reads, then asks for
 * the service to start. From Android O, startService throws IllegalStateException while the app is
 * in the background, so call it from the foreground.
 */
package launcher;

import android.content.Context;
import android.content.Intent;

import cn.sylatec.library.update.DownloadService;

/**
 * Starts the update download with the extras DownloadService reads.
 */
public class UpdateLauncher {

    public static void start(Context context, boolean isAspirin, String channelUrl, String defaultUrl) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("is_aspirin", isAspirin);
        intent.putExtra("channel_url", channelUrl);
        intent.putExtra("default_url", defaultUrl);
        context.startService(intent);
    }
}
