package com.tencent.stat;

import android.content.Context;

/** Stand-in for the Tencent MTA stats SDK (not served): keeps the settings the app gives it, reports nothing. */
public final class StatConfig {
    static boolean debugEnable;
    static String installChannel;

    private StatConfig() {
    }

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }

    public static void setInstallChannel(Context context, String channel) {
        installChannel = channel;
    }
}
