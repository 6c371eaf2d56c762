/*
 * Relays update parameters: createIntent packs is_aspirin, channel_url and default_url into an
 * explicit broadcast intent for this receiver, and onReceive reads the same keys back and passes
 * them to UpdateLauncher.start. DownloadService reads the same key strings.
 */
package cn.sylatec.library.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import launcher.UpdateLauncher;

/**
 * 传递升级相关的参数
 */
public class VersionUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing extras arrive here as false or null.
        boolean isAspirin = intent.getBooleanExtra("is_aspirin", false);
        String channelUrl = intent.getStringExtra("channel_url");
        String defaultUrl = intent.getStringExtra("default_url");
        UpdateLauncher.start(context, isAspirin, channelUrl, defaultUrl);
    }

    public static Intent createIntent(Context context, boolean isAspirin, String channelUrl, String defaultUrl) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_aspirin", isAspirin);
        bundle.putString("channel_url", channelUrl);
        bundle.putString("default_url", defaultUrl);
        Intent intent = new Intent(context, VersionUpdateReceiver.class);
        intent.putExtras(bundle);
        return intent;
    }

}
