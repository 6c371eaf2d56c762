package com.tencent.stat;

import android.content.Context;

/** Stand-in for the Tencent MTA crash reporter (not served): keeps the switch, reports nothing. */
public final class StatCrashReporter {
    private static final StatCrashReporter INSTANCE = new StatCrashReporter();
    private boolean javaCrashHandler;

    public static StatCrashReporter getStatCrashReporter(Context context) {
        return INSTANCE;
    }

    public void setJavaCrashHandlerStatus(boolean enable) {
        javaCrashHandler = enable;
    }
}
