/*
 * Sends error messages to the Android log at error level under one fixed tag.
 */
package download;

import android.util.Log;

/**
 * Log of the update download.
 */
public class Logger {
    private static final String TAG = "download";

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
