/*
 * Builds and starts a view intent that opens an APK file in the package installer.
 */
package download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Hands a downloaded APK to the system installer.
 */
public class ApkInstaller {
    /**
     * Must match a FileProvider authority declared by the app, or getUriForFile throws
     * IllegalArgumentException.
     */
    static final String AUTHORITY = "com.sylatec.core.component.FileProvider";

    public static void install(Context context, File apk) {
        context.startActivity(createIntent(context, apk));
    }

    static Intent createIntent(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Lets a non-activity Context start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // From Android N, a file URI handed to another app throws FileUriExposedException, so a
        // content URI with a read grant is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, AUTHORITY, apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }
}
