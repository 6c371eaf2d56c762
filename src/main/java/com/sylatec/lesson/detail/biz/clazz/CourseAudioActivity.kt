/*
 * Plays one column's class audio through the bound PlayerAudioService while showing the title,
 * logo, progress and prev/next/loop controls. onCreate puts the CourseAudioParam into the
 * presenter, binds the service and asks the presenter to load and select the current class. The
 * presenter answers through onClassPlay, which plays at once if the service is bound and otherwise
 * parks the class in pendingClass until onServiceConnected. On back, the page hands a playing
 * param to the service as a started service or stops the service, and then unbinds.
 */
package com.sylatec.lesson.detail.biz.clazz

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.widget.SeekBar
import app.audio.notification.AudioPlaybackController
import app.audio.notification.TimeFormatUtils
import app.resources.PlaybackListener
import app.util.setEnabledAlpha
import com.sylatec.core.base.MvpBaseActivity
import com.sylatec.core.commonbiz.widget.AudioFloatingWindow
import com.sylatec.core.http.glide.GlideApp
import com.sylatec.gaia.R
import com.sylatec.lesson.detail.data.DetailDataManager
import com.sylatec.lesson.detail.data.model.ClassInfo
import com.sylatec.lesson.detail.data.model.CourseAudioParam
import com.sylatec.lesson.event.PlayPauseEvent
import com.sylatec.player.audio.PlayerAudioService
import kotlinx.android.synthetic.main.lessons_course_audio.*
import org.greenrobot.eventbus.EventBus
import player.PlaybackErrorInfo

/**
 * Full audio page of one class: opened from a downloaded class, the music notification and the
 * floating button (extra `key_param`, a CourseAudioParam).
 */
class CourseAudioActivity : MvpBaseActivity<CoursePlayerPresenter>(), ClassDetailView, AudiosDialogFragment.Host,
        View.OnClickListener {

    /**
     * Null until onServiceConnected, so every use of it is null-safe.
     */
    private var audioService: PlayerAudioService? = null
    /**
     * True from connection until unbinding. It decides whether onClassPlay plays now or waits, and
     * it keeps unbindService from running twice, which would throw IllegalArgumentException.
     */
    private var serviceBound = false
    /**
     * Set at connection when the service is already playing this course. The next onClassPlay
     * consumes it and skips restarting playback once.
     */
    private var samePlaying = false
    private var pendingClass: ClassInfo? = null
    private var audiosDialog: AudiosDialogFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lessons_course_audio)
        initToolbar(audio_toolbar)
        // A missing extra falls back to a default CourseAudioParam.
        presenter?.mAudioParam = intent?.getSerializableExtra("key_param") as CourseAudioParam? ?: CourseAudioParam()
        // Cleared while this page is open, and onBackPressed sets it again when audio keeps
        // playing.
        AudioFloatingWindow.setShownNotify(false)

        audio_player_pause.setOnClickListener(this)
        audio_previous.setOnClickListener(this)
        audio_next.setOnClickListener(this)
        audio_loop.setOnClickListener(this)
        audio_list.setOnClickListener(this)
        audio_progress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only drags by the user seek. Progress set from onBuffer reports fromUser as
                // false and does not loop back into a seek.
                if (fromUser) audioService?.seekToPercent(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        // Binding is asynchronous, so the presenter calls below can reach onClassPlay before
        // onServiceConnected, and pendingClass covers that gap. BIND_AUTO_CREATE creates the
        // service if it is not running.
        bindService(Intent(this, PlayerAudioService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
        presenter?.loadCourseInfo()
        presenter?.selectCurrentAudio()
        presenter?.updatePrevNextState()
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            serviceBound = false
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            val audioService = (service as PlayerAudioService.PlayerAudioBinder).getService()
            this@CourseAudioActivity.audioService = audioService
            // A non-null callback means the service was configured before this page bound to it.
            val callback = audioService.getCallback()
            // A service already playing this class keeps playing; the page only shows its state.
            samePlaying = callback is AudioPlaybackController && audioService.isPlaying()
                    && callback.audioParam.courseId == presenter?.mAudioParam?.courseId
            // A service without a callback gets a controller built from this page's param, and an
            // existing callback is kept as it is.
            if (callback == null) {
                audioService.setCallback(AudioPlaybackController(presenter!!.mAudioParam))
            }
            audioService.setListener(playerListener)
            serviceBound = true
            // Audio that is already playing sends no new onStart, so the duration and pause icon
            // are set by hand.
            if (samePlaying) {
                audio_duration.text = TimeFormatUtils.formatDuration(audioService.getDuration() ?: 0L)
                playerListener.onStart()
            }
            // Plays the class that was requested before the service connected.
            pendingClass?.let { play(it) }
            pendingClass = null
        }
    }

    private val playerListener = object : PlaybackListener {
        override fun onStart() {
            audio_player_pause.setImageResource(R.drawable.media_voice_pause)
            EventBus.getDefault().post(PlayPauseEvent(presenter?.mAudioParam?.courseId, true))
        }

        // Whatever start is, the icon turns to play and a paused PlayPauseEvent is posted before
        // the end-of-class handling.
        override fun onBufferingChanged(start: Boolean) {
            audio_player_pause.setImageResource(R.drawable.media_voice_play)
            EventBus.getDefault().post(PlayPauseEvent(presenter?.mAudioParam?.courseId, false))
            // true: the class played to its end
            if (start) {
                // With single loop on, the class is rewound to 0 percent, and otherwise the
                // presenter moves to the next class.
                if (presenter?.mAudioParam?.singleLoop == true) {
                    audioService?.seekToPercent(0)
                } else {
                    presenter?.playNext()
                }
            }
        }

        override fun onError(playbackError: PlaybackErrorInfo) {
            audio_player_pause.setImageResource(R.drawable.media_voice_play)
        }

        override fun onProgress(position: Long) {
            audio_duration.text = TimeFormatUtils.formatDuration(position)
        }

        override fun onBuffer(position: Long, duration: Int, percent: Int) {
            audio_position.text = TimeFormatUtils.formatDuration(position)
            audio_progress.secondaryProgress = duration
            audio_progress.progress = percent
        }
    }

    override fun onClassClick(info: ClassInfo) {
        onClassPlay(info)
    }

    /**
     * Refreshes the header, logo, prev/next state and the list dialog's highlight before any
     * playback decision, so the screen follows the selection even when playback is skipped or
     * deferred.
     */
    override fun onClassPlay(info: ClassInfo) {
        audio_title.text = info.title
        audio_desp.text = presenter?.mAudioParam?.columnTitle
        supportActionBar?.title = info.title
        GlideApp.with(this).load(info.logo).into(audio_logo)
        presenter?.updatePrevNextState()
        audiosDialog?.updatePlayingState()
        // For example, when the page is reopened while this course plays, the connection sets
        // samePlaying, so the first onClassPlay only repaints and clears the flag, and later
        // selections play normally.
        if (samePlaying) {
            samePlaying = false
            return
        }
        if (serviceBound) play(info) else pendingClass = info
    }

    /**
     * Does nothing without a service. It resets the position label and bar, stops the old stream,
     * then loads a file when fromDownload is set and a URL otherwise.
     */
    private fun play(info: ClassInfo) {
        val service = audioService ?: return
        audio_position.text = "00:00"
        audio_progress.progress = 0
        service.stopPlayback()
        if (presenter?.mAudioParam?.fromDownload == true) {
            service.playFile(info.resource)
        } else {
            service.playUrl(info.resource)
        }
        // play once prepared
        service.pause()
        service.playOrPause()
    }

    /**
     * Disables and dims each button together, so a disabled button also looks disabled.
     */
    override fun setPrevNextEnabled(prevEnable: Boolean, nextEnable: Boolean) {
        audio_previous.isEnabled = prevEnable
        audio_next.isEnabled = nextEnable
        audio_previous.setEnabledAlpha(prevEnable)
        audio_next.setEnabledAlpha(nextEnable)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Play/pause goes straight to the service, while previous and next go through the
            // presenter.
            R.id.audio_player_pause -> audioService?.playOrPause()
            R.id.audio_previous -> presenter?.playPrevious()
            R.id.audio_next -> presenter?.playNext()
            R.id.audio_loop -> presenter?.mAudioParam?.let {
                // singleLoop lives on the shared param, which onBufferingChanged reads and
                // onBackPressed passes to the service.
                it.singleLoop = !it.singleLoop
                audio_loop.setImageResource(if (it.singleLoop) R.drawable.media_voice_single_play else R.drawable.media_voice_round_play)
            }
            R.id.audio_list -> {
                if (audiosDialog == null) {
                    audiosDialog = AudiosDialogFragment()
                }
                audiosDialog?.show(supportFragmentManager, "AudiosDialogFragment")
            }
        }
    }

    override fun onBackPressed() {
        // Audio that plays goes on in the service (with its notification and the floating button).
        if (audioService?.isPlaying() == true) {
            val bundle = Bundle()
            bundle.putSerializable("key_param", presenter?.mAudioParam)
            PlayerAudioService.startService(this, bundle)
            AudioFloatingWindow.setShownNotify(true)
        } else {
            PlayerAudioService.stopService(this)
        }
        // Unbinding before finishing and clearing the flag keeps onDestroy from unbinding a second
        // time.
        if (serviceBound) {
            unbindService(serviceConnection)
            serviceBound = false
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        if (serviceBound) {
            unbindService(serviceConnection)
            serviceBound = false
        }
        super.onDestroy()
    }

    /**
     * These Host getters read mAudioParam and fall back to an empty id or false when the presenter
     * or param is null.
     */
    override fun getColumnId(): String = presenter?.mAudioParam?.columnId ?: ""

    override fun isVip(): Boolean = presenter?.mAudioParam?.isTrial ?: false

    override fun isFromDownload(): Boolean = presenter?.mAudioParam?.fromDownload ?: false

    /**
     * A list selection is handed to the presenter instead of being played here.
     */
    override fun onClassSelected(course: ClassInfo) {
        presenter?.switchToCourse(course)
    }

    override fun getDataManager(): DetailDataManager? = presenter?.dataManager

    override fun getPlayingId(): String? = presenter?.mAudioParam?.courseId

    class Launcher {
        /**
         * Always marks the class as downloaded, and passes keyword as KEY_SEARCH_TYPE, which this
         * class does not read.
         */
        fun start(context: Context, columnId: String, courseId: String, keyword: String) {
            val starter = Intent(context, CourseAudioActivity::class.java)
            starter.putExtra("key_param", CourseAudioParam(columnId, courseId, fromDownload = true))
            starter.putExtra("KEY_SEARCH_TYPE", keyword)
            context.startActivity(starter)
        }
    }

    companion object {
        val launcher = Launcher()
    }
}
