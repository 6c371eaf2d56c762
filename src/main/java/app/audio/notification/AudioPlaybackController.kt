/*
 * Acts as the PlayerAudioService playback callback: it holds the current CourseAudioParam,
 * refreshes the media notification and posts PlayPauseEvent on start, pause, buffering and error,
 * moves to the next lesson, and reports learning progress. onCommand and onAttached store the
 * service that later callbacks drive. onAttached starts a timer that reports the playback percent,
 * and onPlaybackError and onPauseRequested stop it. Moving on picks the next local list entry or
 * fetches the next course by id. playClass then rewrites audioParam, restarts playback and starts
 * the service again with the new param.
 */
package app.audio.notification

import android.content.Intent
import android.os.Build
import android.os.Bundle
import app.api.ErrorObserver
import app.api.SchedulerTransformer
import app.component.DaggerLessonComponent
import player.PlaybackErrorInfo
import com.sylatec.core.base.BaseApplication
import com.sylatec.core.commonbiz.widget.AudioFloatingWindow
import com.sylatec.core.model.ResultItem
import com.sylatec.lesson.detail.data.DetailDataManager
import com.sylatec.lesson.detail.data.model.AudioPrevNextBean
import com.sylatec.lesson.detail.data.model.ClassInfo
import com.sylatec.lesson.detail.data.model.CourseAudioParam
import com.sylatec.lesson.detail.data.model.RequestLearnProgressBean
import com.sylatec.lesson.event.PlayPauseEvent
import com.sylatec.lesson.event.SyncLatestCourseEvent
import com.sylatec.player.audio.PlayerAudioService
import org.greenrobot.eventbus.EventBus
import java.util.Optional
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject

/**
 * 播放器 Service 生命周期控制器，封装播放回调、进度上报、通知更新、切歌逻辑。
 */
class AudioPlaybackController(
    mAudioParam: CourseAudioParam
) : PlayerAudioService.PlaybackCallback {

    /**
     * Filled by the Dagger inject call in init, so it is ready from construction on.
     */
    @Inject
    lateinit var dataManager: DetailDataManager

    /**
     * Set by onCommand, and by onAttached except for downloaded audio. Callbacks that use it need
     * one of those to have run first, or the lateinit read throws.
     */
    private lateinit var audioService: PlayerAudioService
    /**
     * Replaced on each onCommand and mutated in place by playClass.
     */
    var audioParam: CourseAudioParam = mAudioParam
        private set
    /**
     * Null means no progress reporting is running, which lets onAttached start a timer.
     */
    private var progressTimer: Timer? = null

    init {
        DaggerLessonComponent.builder()
            .coreComponent(BaseApplication.instance.coreComponent)
            .build()
            .inject(this)
    }

    override fun onCommand(service: PlayerAudioService, intent: Intent?) {
        // Reads the key_param extra that startAudioService writes.
        audioParam = intent?.getSerializableExtra("key_param") as CourseAudioParam
        audioService = service
        // From Android O the service becomes a foreground service with this notification; older
        // versions only show it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            service.startForeground(1001,
                MusicNotificationManager.buildNotification(
                    service, intent?.extras, service.isPlaying()
                )
            )
        } else {
            MusicNotificationManager.showNotification(
                service, intent?.extras, service.isPlaying()
            )
        }
    }

    override fun onPauseRequested() {
        AudioFloatingWindow.setShownNotify(false, true)
        // Cancels the progress timer through onPlaybackError before announcing the pause.
        onPlaybackError()
        EventBus.getDefault().post(PlayPauseEvent(audioParam.courseId, false))
    }

    override fun onBufferingChanged(buffering: Boolean) {
        MusicNotificationManager.showNotification(audioService, audioParam, false)
        EventBus.getDefault().post(PlayPauseEvent(audioParam.courseId, false))
        if (buffering) {
            if (audioParam.singleLoop) {
                audioService.seekToPercent(0)
            } else {
                playNextTrack()
            }
        }
    }

    override fun onStart() {
        MusicNotificationManager.showNotification(audioService, audioParam, true)
        EventBus.getDefault().post(PlayPauseEvent(audioParam.courseId, true))
    }

    override fun onError(error: PlaybackErrorInfo) {
        MusicNotificationManager.showNotification(audioService, audioParam, false)
        EventBus.getDefault().post(PlayPauseEvent(audioParam.courseId, false))
    }

    override fun onNextRequested() {
        playNextTrack()
    }

    private fun playNextTrack() {
        // A non-empty local list wins. Otherwise the next id comes from prevNextAudio, which
        // loadPrevNextInfo fills asynchronously and may still be null.
        if (audioParam.trialOrDownloadAudioList.isNotEmpty()) {
            val list = audioParam.trialOrDownloadAudioList
            var position = -1
            for (index in list.indices) {
                if (list[index].isPlaying) {
                    position = index
                    break
                }
            }
            // Example: with 3 items and index 1 playing, item 2 starts; with index 2 playing
            // nothing happens; with none flagged, position stays -1 and item 0 starts.
            if (position >= audioParam.trialOrDownloadAudioList.lastIndex) {
                return
            }
            // Downloaded entries already hold a playable resource; others are fetched by id first.
            if (audioParam.fromDownload) {
                playClass(audioParam.trialOrDownloadAudioList[position + 1])
            } else {
                fetchAndPlay(audioParam.trialOrDownloadAudioList[position + 1].id)
            }
        } else {
            fetchAndPlay(audioParam.prevNextAudio?.next)
        }
    }

    private fun fetchAndPlay(id: String?) {
        // A missing or blank id, such as when there is no next lesson, sends no request.
        if (id.isNullOrBlank()) return
        dataManager.getCourse(audioParam.columnId, id)
            .compose(SchedulerTransformer())
            .subscribe(object : ErrorObserver<ResultItem<ClassInfo>>() {
                override fun onNext(bean: ResultItem<ClassInfo>) {
                    super.onNext(bean)
                    // A null item is ignored by playClass.
                    playClass(bean.item)
                }
            })
    }

    private fun playClass(classInfo: ClassInfo?) {
        classInfo?.let {
            audioParam.courseId = classInfo.id
            audioParam.courseTitle = classInfo.title
            audioParam.columnLogo = classInfo.logo
            // Flags only entries with the new id, so the next playNextTrack finds this position.
            audioParam.trialOrDownloadAudioList.forEach {
                it.isPlaying = it.id == classInfo.id
            }
            // Completes asynchronously and only queries when there is no local list.
            loadPrevNextInfo()
            audioService.stopPlayback()
            if (audioParam.fromDownload) {
                audioService.playFile(classInfo.resource)
            } else {
                audioService.playUrl(classInfo.resource)
            }
            startAudioService()
            EventBus.getDefault().post(SyncLatestCourseEvent(audioParam.courseId))
        }
    }

    private fun loadPrevNextInfo() {
        if (audioParam.trialOrDownloadAudioList.isEmpty()) {
            dataManager.getPrevNextAudio(audioParam.columnId, audioParam.courseId)
                .compose(SchedulerTransformer())
                .subscribe(object : ErrorObserver<AudioPrevNextBean>() {
                    override fun onNext(bean: AudioPrevNextBean) {
                        super.onNext(bean)
                        audioParam.prevNextAudio = bean
                    }
                })
        }
    }

    private fun startAudioService() {
        val bundle = Bundle()
        bundle.putSerializable("key_param", audioParam)
        PlayerAudioService.startService(BaseApplication.instance, bundle)
    }

    override fun onPlaybackEnded() {
        // Completion always reports 100 percent.
        syncProgress(100)
    }

    /**
     * Downloaded audio reports no progress. The null check stops repeated attaches from starting a
     * second timer. Reports begin after 3 s and repeat every 10 s on the timer's thread.
     */
    override fun onAttached(audioService: PlayerAudioService) {
        if (audioParam.fromDownload) return
        this.audioService = audioService
        if (progressTimer == null) {
            progressTimer = Timer()
            progressTimer?.schedule(object : TimerTask() {
                override fun run() {
                    syncProgress(this@AudioPlaybackController.audioService.getPercent())
                }
            }, 3000, 10000)
        }
    }

    override fun onPlaybackError() {
        progressTimer?.cancel()
        progressTimer = null
    }

    private class ProgressSyncCallback : ErrorObserver<Optional<Void>>() {
        // 进度同步失败时忽略
        override fun onError(e: Throwable) {
        }
    }

    private fun syncProgress(progress: Int) {
        // Failures are ignored by ProgressSyncCallback; the last argument is a fixed code.
        dataManager.syncLearnProgress(
            RequestLearnProgressBean(
                audioParam.columnId, audioParam.courseId, progress, "103"
            )
        )
            .subscribe(ProgressSyncCallback())
    }

    override fun onProgress(progress: Long) {}
    override fun onBuffer(progress: Long, duration: Int, currentPosition: Int) {}
}
