package com.tencent.stat;

import android.app.Application;

/** Stand-in for the Tencent MTA stats SDK (not served): keeps the application, reports nothing. */
public final class StatService {
    static Application application;

    private StatService() {
    }

    /**
     * Only stores app; registers no lifecycle callbacks.
     */
    public static void registerActivityLifecycleCallbacks(Application app) {
        application = app;
    }
}
