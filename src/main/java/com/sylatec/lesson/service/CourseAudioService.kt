/*
 * Runs course lesson audio as a started and bound service built on PlayerAudioService. Each start
 * intent carries a CourseAudioParam, which is stored in a companion field shared by every instance
 * and by static callers, and then handed to a PlaybackController that loads the play list.
 * Playback callbacks refresh the notification, post PlayPauseEvent on EventBus, and loop or
 * advance tracks. They also run a timer that reports learning progress through the injected
 * DetailDataManager.
 */
package com.sylatec.lesson.service

import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import com.sylatec.core.base.BaseApplication
import com.sylatec.core.commonbiz.widget.AudioFloatingWindow
import com.sylatec.core.model.CoreOptional
import com.sylatec.lesson.detail.data.DetailDataManager
import com.sylatec.lesson.detail.data.model.CourseAudioParam
import com.sylatec.lesson.detail.data.model.RequestLearnProgressBean
import com.sylatec.lesson.event.PlayPauseEvent
import com.sylatec.player.audio.PlayerAudioService
import di.DaggerDataComponent
import observer.BaseObserver
import org.greenrobot.eventbus.EventBus
import playback.PlaybackError
import tracker.EventTracker
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject

class CourseAudioService : PlayerAudioService() {

    @Inject
    lateinit var mDataManager: DetailDataManager

    private var controller: PlaybackController? = null
    private val binder: LocalBinder = LocalBinder()
    private var timer: Timer? = null

    override fun onCreate() {
        // Injects mDataManager. syncLearnProgress reads it, so injection has to finish before any
        // playback callback can fire.
        DaggerDataComponent.builder()
            .applicationComponent(BaseApplication.instance.component)
            .build()
            .inject(this)
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent or a missing extra makes this cast throw, so every start must carry a
        // param under the same key that startService uses.
        val param = intent?.getSerializableExtra("key_param") as CourseAudioParam
        currentParam = param

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and above the service was started with startForegroundService, so it has
            // to call startForeground promptly. Older versions only check the notification.
            startForeground(1001, NotificationHelper.getForegroundNotification(this, intent?.extras, getMediaSession()))
        } else {
            NotificationHelper.checkNotification(this, intent?.extras, getMediaSession())
        }
        param.let {
            // The controller is built once, with the first param. Later starts only reload its
            // play list from the new param.
            if (controller == null) {
                controller = PlaybackController(it, this)
            }
            controller?.initPlayList(it)
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder {
        super.onBind(intent)
        return binder
    }

    override fun onDestroy() {
        stopProgressTimer()
        AudioFloatingWindow.destroy(false, true)
        // Listeners are told this course stopped, even if playback had already paused.
        EventBus.getDefault().post(PlayPauseEvent(currentParam?.courseId, false))
        super.onDestroy()
    }

    override fun playNext() {
        // Skipping is left to the course controller only when no external audio is loaded.
        // Otherwise this does nothing.
        if (getExternalAudio() == null) {
            controller?.next()
        }
    }

    override fun onPlayPauseClicked(play: Boolean) {
        EventTracker.page("app_p_mama_course_audio").event(if (play) "click_course_play" else "click_course_pause")
            .objectId(currentParam?.courseId)
            .param("columnId", currentParam?.columnId ?: "")
            .send()
    }

    override fun onPlayStart() {
        super.onPlayStart()
        if (getExternalAudio() == null) {
            currentParam?.let {
                NotificationHelper.updateNotification(this, it, true)
                EventBus.getDefault().post(PlayPauseEvent(it.courseId, true))
            }
        }
        startProgressTimer()
    }

    override fun onPlayStop(isVoiceCompleted: Boolean) {
        super.onPlayStop(isVoiceCompleted)
        if (getExternalAudio() == null) {
            currentParam?.let {
                NotificationHelper.updateNotification(this, it, false)
                EventBus.getDefault().post(PlayPauseEvent(it.courseId, false))
                // When a track finishes, singleLoop replays it from position 0. Otherwise the
                // controller moves to the next track.
                if (isVoiceCompleted) {
                    if (it.singleLoop) {
                        seekTo(0)
                    } else {
                        controller?.next()
                    }
                }
            }
        }
        stopProgressTimer()
        // A finished course is reported as 100. This happens after the timer is stopped, so no
        // periodic report comes after it.
        if (isVoiceCompleted && getExternalAudio() == null) {
            syncLearnProgress(100)
        }
    }

    override fun onPlayError(error: PlaybackError) {
        super.onPlayError(error)
        currentParam?.let {
            NotificationHelper.updateNotification(this, it, false)
            EventBus.getDefault().post(PlayPauseEvent(it.courseId, false))
        }
        stopProgressTimer()
    }

    // Reports learning progress after 3 s and then every 10 s while playing
    private fun startProgressTimer() {
        // Downloaded courses never report progress.
        if (currentParam?.fromDownload == true) {
            return
        }
        // The null check keeps a single timer, so repeated onPlayStart calls don't stack
        // schedules. A cancelled Timer cannot be reused, which is why stopProgressTimer sets it to
        // null and the next start makes a new one.
        if (timer == null) {
            timer = Timer()
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    // Runs on the Timer's own thread, first at 3000 ms and then at 13000 ms, 23000
                    // ms and so on.
                    syncLearnProgress(getProgressPercent())
                }
            }, 3000, 10000)
        }
    }

    private fun stopProgressTimer() {
        timer?.cancel()
        timer = null
    }

    private fun syncLearnProgress(learnProgress: Int) {
        // Missing ids are sent as empty strings when no param is set.
        mDataManager.syncLearnProgress(
            RequestLearnProgressBean(
                currentParam?.columnId ?: "",
                currentParam?.courseId ?: "",
                learnProgress,
                "103"
            )
        ).subscribe(ProgressCallback())
    }

    private class ProgressCallback : BaseObserver<CoreOptional<Void>>() {
        // Sync failures are ignored
        override fun onError(e: Throwable) {}
    }

    /**
     * Lets a client in the same process that binds to the service call it directly.
     */
    inner class LocalBinder : Binder() {
        fun getService() = this@CourseAudioService
    }

    companion object {
        /**
         * Because it lives in the companion, it outlives any service instance and is readable
         * through param before or after the service runs. onStartCommand overwrites it.
         */
        private var currentParam: CourseAudioParam? = null

        var param: CourseAudioParam?
            get() = currentParam
            set(value) {
                currentParam = value
            }

        fun startService(context: Context?, param: CourseAudioParam?) {
            val intent = Intent(context, CourseAudioService::class.java)
            intent.putExtra("key_param", param)
            // Pairs with the startForeground call in onStartCommand; 26 is Android O.
            if (Build.VERSION.SDK_INT >= 26) {
                context?.startForegroundService(intent)
            } else {
                context?.startService(intent)
            }
        }

        fun stopService(context: Context?) {
            val intent = Intent(context, CourseAudioService::class.java)
            // Once the service ends, onDestroy cancels the timer, destroys the floating window and
            // posts a paused event.
            context?.stopService(intent)
        }
    }
}
