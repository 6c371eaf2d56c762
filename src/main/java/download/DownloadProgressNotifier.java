/*
 * Shows one progress notification for the update download and replaces it on every call, since all
 * calls post under the same id. The constructor registers the low-importance channel that Android
 * O and later require before a notification can appear. updateProgress then builds a fresh
 * notification from the progress value and file each time.
 */
package download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.io.File;

/**
 * The update download's progress notification; at 100 % a tap installs the file.
 */
public class DownloadProgressNotifier {
    static final int NOTIFICATION_ID = 0x5550;
    private static final String CHANNEL_ID = "update";

    private final Context context;
    private final NotificationManager manager;

    public DownloadProgressNotifier(Context context) {
        this.context = context;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "update", NotificationManager.IMPORTANCE_LOW));
        }
    }

    public void updateProgress(int progress, File file) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(file.getName())
                .setContentText(progress + "%")
                .setProgress(100, progress, false)
                .setOnlyAlertOnce(true);
        // At 100 or more, tapping the notification opens the installer intent for the file and
        // then dismisses the notification; for example, 42 only shows "42%" with the bar at 42 of
        // 100.
        if (progress >= 100) {
            builder.setAutoCancel(true).setContentIntent(PendingIntent.getActivity(context, 0,
                    ApkInstaller.createIntent(context, file), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
