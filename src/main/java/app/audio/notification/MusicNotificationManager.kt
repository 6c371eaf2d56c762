/*
 * Builds, posts and cancels one custom-layout notification for audio playback. showNotification
 * stores a CourseAudioParam in a Bundle under "key_param", and buildNotification reads it back to
 * fill the RemoteViews and the tap intent. The notification is then posted under id 1001, the same
 * id that cancelNotification removes. The column logo loads asynchronously through Glide into the
 * already-built notification, so the image can appear after the first post. On Android 8.0 and
 * later, createNotificationChannel must run before posting, because the builder uses the
 * "MusicPlay" channel.
 */
package app.audio.notification

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import android.widget.RemoteViews
import com.sylatec.gaia.R
import app.settings.Settings
import com.bumptech.glide.request.target.NotificationTarget
import com.sylatec.core.base.BaseApplication
import com.sylatec.core.http.glide.GlideApp
import com.sylatec.lesson.detail.biz.clazz.CourseAudioActivity
import com.sylatec.lesson.detail.data.model.CourseAudioParam

object MusicNotificationManager {

    /**
     * 创建通知通道. 8.0以上需要
     */
    @TargetApi(Build.VERSION_CODES.O)
    fun createNotificationChannel(context: Context) {
        // The runtime check repeats the @TargetApi guard, so the call does nothing on older
        // systems; IMPORTANCE_LOW shows the channel without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("MusicPlay",
                "音乐播放",
                NotificationManager.IMPORTANCE_LOW)
            channel.description = "在通知栏显示通知"
            val notificationManager = context.getSystemService(NotificationManager::class.java)
            // Creating a channel whose id already exists does not add a duplicate, so repeated
            // calls are allowed.
            notificationManager?.createNotificationChannel(channel)
        }

    }

    fun showNotification(context: Context, audioParam: CourseAudioParam, started: Boolean) {
        val extras = Bundle()
        extras.putSerializable("key_param", audioParam)
        MusicNotificationManager.showNotification(context, extras, started)
    }

    /**
     * 显示通知
     */
    fun showNotification(context: Context, extras: Bundle?, started: Boolean) {
        val notification = buildNotification(context, extras, started)
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Posting again with id 1001 replaces the current notification, for example when switching
        // between play and pause.
        manager.notify(1001, notification)
    }

    /**
     * 取消通知
     */
    fun cancelNotification(context: Context) {
        NotificationManagerCompat.from(context).cancel(1001)
    }

    /**
     * 构造通知
     * @param started 状态为暂停or播放，true表示正在播放
     */
    fun buildNotification(context: Context, extras: Bundle?, started: Boolean): Notification {
        val builder = NotificationCompat.Builder(context, "MusicPlay")
        // The cast is to a non-null type, so a null extras or a missing "key_param" entry throws
        // here; callers must supply the parameter.
        val param = extras?.getSerializable("key_param") as CourseAudioParam

        // 1 设置显示内容
        val remoteViews = buildRemoteViews(context, param, started)

        builder.setSmallIcon(Settings.iconRes)
            .setContentIntent(buildContentIntent(context, extras))
            .setTicker("音频播放中")
            .setContent(remoteViews)
            .setCustomContentView(remoteViews)
        val notification = builder.build()
        // The target is bound to notify_logo in these RemoteViews and to id 1001, so Glide sets
        // the bitmap and re-posts the notification when loading finishes.
        val notificationImageTarget =
            NotificationTarget(context, R.id.notify_logo, remoteViews, notification, 1001)
        // The application context keeps the request independent of the caller's lifecycle; the
        // same drawable is shown while loading and when columnLogo fails.
        GlideApp.with(BaseApplication.instance)
            .asBitmap()
            .load(param.columnLogo)
            .placeholder(R.drawable.notice_moren)
            .error(R.drawable.notice_moren)
            .into(notificationImageTarget)

        return notification
    }

    /**
     * 构建通知的自定义布局
     * @param started 状态为暂停or播放，true表示正在播放
     */
    private fun buildRemoteViews(context: Context, param: CourseAudioParam, started: Boolean): RemoteViews {
        val layout = RemoteViews(context.packageName, R.layout.lessons_audio_notification)
        layout.setTextViewText(R.id.notify_title, param.courseTitle)
        layout.setTextViewText(R.id.notify_content, param.columnTitle)

        // 3 设置暂停按钮
        layout.setImageViewResource(
            R.id.notify_pause, if (started)
            R.drawable.notice_pause else R.drawable.video_play)
        // 2 设置按钮监听事件
        layout.setOnClickPendingIntent(R.id.notify_pause, buildPauseIntent(context))// 暂停
        layout.setOnClickPendingIntent(R.id.notify_next, buildNextIntent(context))// 下一首
        layout.setOnClickPendingIntent(R.id.notify_stop, buildStopIntent(context))// 停止
        return layout
    }

    /**
     * 内容点击事件触发Intent
     */
    private fun buildContentIntent(context: Context, extras: Bundle?): PendingIntent {
        // The whole extras bundle, including key_param, is forwarded so CourseAudioActivity
        // receives the same audio parameter.
        val intent = Intent(context, CourseAudioActivity::class.java)
        if (extras != null) {
            intent.putExtras(extras)
        }

        // FLAG_CANCEL_CURRENT discards any earlier content PendingIntent, so the activity gets the
        // latest extras.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)
    }

    /**
     * 播放暂停事件触发Intent
     */
    private fun buildPauseIntent(context: Context): PendingIntent {
        // All three button broadcasts share request code 10001 but use different actions, so they
        // stay distinct PendingIntents.
        val intent = PendingIntent.getBroadcast(
            context,
            10001,
            Intent("AUDIO_ACTION_PAUSE"), PendingIntent.FLAG_UPDATE_CURRENT)
        return intent
    }

    /**
     * 下一首事件触发Intent
     */
    private fun buildNextIntent(context: Context): PendingIntent {
        return PendingIntent.getBroadcast(
            context,
            10001,
            Intent("AUDIO_ACTION_NEXT"),
            PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * 停止事件触发Intent
     */
    private fun buildStopIntent(context: Context): PendingIntent {
        // FLAG_ONE_SHOT allows this stop PendingIntent to be sent only once.
        return PendingIntent.getBroadcast(
            context,
            10001,
            Intent("AUDIO_ACTION_STOP"),
            PendingIntent.FLAG_ONE_SHOT)
    }
}
