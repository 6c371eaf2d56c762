/*
 * Returns the folder that update downloads go into, creating it if needed, with app-specific
 * external storage preferred over internal storage.
 */
package download;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the update APK is saved: the app's external Download folder (covered by the
 * CoreFileProvider paths), else its internal files.
 */
public class DownloadDirectory {

    public static File get(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir yields null when shared storage is unavailable; the fallback keeps
        // the same subfolder name.
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        dir.mkdirs();
        return dir;
    }
}
