/*
 * Hosts a lesson page: a hybrid HTML page from app assets runs in a web view with a JS bridge, and
 * the presenter then asks for either an audio card or an inline video player to be laid over the
 * page at positions it supplies. For audio, showPlayback builds the card once, binds the
 * background audio service, and starts the first track only when both the service connection and a
 * non-empty resource URL exist, whichever comes last. The flags serviceBound, playbackStarted,
 * samePlaying and audioBarReady are shared between the service callbacks, the listener and the
 * click handler, and they decide which of those steps run. For video, a timer reports learning
 * progress while it plays. On back, audio either keeps playing behind the floating window or the
 * service is stopped, and the binding and timer are released.
 */
package com.sylatec.lesson.detail.biz.clazz

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.webkit.WebSettings
import android.widget.AbsoluteLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import app.audio.notification.AudioPlaybackController
import app.audio.notification.TimeFormatUtils
import app.resources.PlaybackListener
import player.PlaybackErrorInfo
import app.util.AlertDialog2
import app.util.AppInfo
import app.util.DensityUtil
import app.util.ToastUtils
import app.util.setEnabledAlpha
import web.bridge.JsBridgeChromeClient
import jsbridge.JsBridgeInjector
import com.bumptech.glide.request.RequestOptions
import com.sylatec.gaia.R
import com.sylatec.core.base.MvpBaseActivity
import com.sylatec.core.commonbiz.widget.AudioFloatingWindow
import com.sylatec.core.http.glide.GlideApp
import com.sylatec.core.http.glide.RoundedCornersTransform
import com.sylatec.core.widget.CoreWebView
import com.sylatec.core.widget.webview.CoreWebViewClient
import com.sylatec.lesson.detail.data.DetailDataManager
import com.sylatec.lesson.detail.data.model.ClassInfo
import com.sylatec.lesson.detail.data.model.CourseAudioParam
import com.sylatec.lesson.detail.data.model.Meta
import com.sylatec.lesson.detail.data.model.Position
import com.sylatec.lesson.event.PlayPauseEvent
import com.sylatec.player.audio.PlayerAudioService
import com.sylatec.player.util.NetworkUtils
import com.sylatec.player.util.WiFi4GBroadcastReceiver
import com.sylatec.player.video.VideoPlayView
import kotlinx.android.synthetic.main.lessons_class.*
import kotlinx.android.synthetic.main.lessons_audio_card.audio_loop
import org.greenrobot.eventbus.EventBus
import java.util.Timer
import java.util.TimerTask

/**
 * Acts as the presenter's ClassPageView and as the host the audio list dialog queries for playing
 * state and selections.
 */
class ClassActivity : MvpBaseActivity<ClassPresenter>(), View.OnClickListener, AudiosDialogFragment.Host,
        ClassPageView {

    /**
     * Null until the first showPlayback call; whether it is null decides if showPlayback builds
     * the card or only switches the track.
     */
    private var audioCardView: View? = null
    private var audioService: PlayerAudioService? = null
    /**
     * Set true only at the end of onServiceConnected, after callback and listener are installed,
     * so syncAudioSourceIfReady never calls playUrl on a service that is not yet wired.
     */
    private var serviceBound = false
    /**
     * Keeps the first playUrl from syncAudioSourceIfReady to a single call; later tracks go
     * through the else branch of showPlayback.
     */
    private var playbackStarted = false
    /**
     * False while a track loads; the first onProgress sets it and showLoading clears it. While
     * false, onBuffer updates are dropped and onClick ignores every control.
     */
    private var audioBarReady = false
    /**
     * True when the service was already playing this same course id at connect time, so the page
     * adopts the running playback instead of restarting it.
     */
    private var samePlaying = false
    private var videoView: VideoPlayView? = null
    private var fullscreen = false
    private var progressTimer: Timer? = null
    private var audiosDialog: AudiosDialogFragment? = null
    /**
     * Percent from 0 to 100 taken from meta.progress; onProgress applies it once after the
     * duration is known, then resets it to 0.
     */
    private var savedProgress = 0
    private var wifiReceiver: WiFi4GBroadcastReceiver? = null
    /**
     * Set by onStart; the scroll listener shows the floating audio bar only after this turns true.
     */
    private var playing = false

    /**
     * Its ready flag is cleared before every reload so that bridge calls wait for the new page.
     */
    private val jsBridge = JsBridgeChromeClient("DXYJSBridge")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lessons_class)

        // Must run before initWebView and loadData, since showTitle and the presenter read the
        // audioParam set here.
        handleIntent(intent)

        initWebView()
        loadData()

        // If the connection drops while a video plays, the video is paused and the hint dialog
        // lets the user resume it.
        wifiReceiver = WiFi4GBroadcastReceiver.register(this, object : WiFi4GBroadcastReceiver.NetworkStateListener {
            override fun onConnectionChanged(isConnected: Boolean) {
                if (!isConnected && videoView?.isPlaying == true) {
                    videoView?.pause()
                    showPlayHintDialog()
                }
            }
        })
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
        // The bridge is marked not ready before the reload so nothing is sent to the page being
        // replaced.
        jsBridge.setJsReady(false)
        class_content.reload()
    }

    override fun onDestroy() {
        WiFi4GBroadcastReceiver.unregister(this, wifiReceiver)
        // Closed other than by the back key, the page still holds the audio binding and the timer.
        releaseAudioBinding()
        super.onDestroy()
    }

    override fun onPause() {
        // Paired with restorePosition in onResume so a video resumes where it left off.
        videoView?.savePositionAndPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        videoView?.restorePosition()
    }

    private fun handleIntent(intent: Intent?) {
        intent?.getStringExtra("KEY_SEARCH_TYPE")?.let {
            presenter?.courseType = it
        }

        // A missing extra falls back to a default CourseAudioParam, so later code can treat
        // audioParam as present.
        presenter?.audioParam = (intent?.getSerializableExtra("key_param") as CourseAudioParam?)
                ?: CourseAudioParam()

        // Passes false here; onBackPressed passes true when audio keeps playing after the page
        // closes.
        AudioFloatingWindow.shownNotify(false)
    }

    private fun initWebView() {
        setSupportActionBar(class_toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        class_toolbar.setNavigationOnClickListener { onBackPressed() }

        class_content.settings.javaScriptEnabled = true
        class_content.settings.defaultTextEncodingName = "UTF-8"
        class_content.settings.loadsImagesAutomatically = true

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // MIXED_CONTENT_ALWAYS_ALLOW lets the page load resources from insecure origins; the
            // setting only exists from API 21.
            class_content.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }

        val userAgent = class_content.settings.userAgentString
        // Appends the app's own agent suffix to the web view default rather than replacing it.
        class_content.settings.userAgentString = userAgent + AppInfo.getUserAgent(this)

        class_content.webViewClient = CoreWebViewClient(this)

        class_content.loadUrl("file:///android_asset/dxy_hybrid/index.html")

        // Created after loadUrl and stored on the presenter, which uses it to talk to the page.
        presenter?.jsBridgeInjector = JsBridgeInjector(class_content, jsBridge, JsBridgeHandler(presenter))
        presenter?.jsBridgeInjector?.inject()
    }

    override fun onBackPressed() {
        // In fullscreen, back only leaves fullscreen and keeps the page open.
        if (fullscreen) {
            videoView?.toggleFullscreen()
        } else {
            // Playing audio is restarted as a started service with the current param under
            // "key_param", so it outlives this page; otherwise the service is stopped. The binding
            // is released in both cases.
            if (audioService?.isPlaying() == true) {
                saveAudioParam()
                AudioFloatingWindow.shownNotify(true)
            } else {
                PlayerAudioService.stopService(this)
            }
            releaseAudioBinding()
            super.onBackPressed()
        }
    }

    /**
     * Can run from both onBackPressed and onDestroy; the serviceBound flag keeps unbindService
     * from being called a second time.
     */
    private fun releaseAudioBinding() {
        if (serviceBound) {
            unbindService(serviceConnection)
            serviceBound = false
        }
        stopProgressTimer()
    }

    private fun saveAudioParam() {
        val bundle = Bundle()
        bundle.putSerializable("key_param", presenter?.audioParam)
        PlayerAudioService.startService(this, bundle)
    }

    private fun loadData() {
        showTitle()
        presenter?.loadCourseInfo()
    }

    override fun showPlayback(current: Position, meta: Meta) {
        // Only the first call builds the card and binds; later calls mean the presenter moved to
        // another track.
        if (audioCardView == null) {
            savedProgress = meta.progress
            val inflate = LayoutInflater.from(this)
            audioCardView = inflate.inflate(R.layout.lessons_audio_card, class_content, false)
            // AbsoluteLayout params are width, height, x, y, each converted from dp; for example x
            // = 16 on a density of 3 gives 48 px.
            val layoutParams = AbsoluteLayout.LayoutParams(
                    DensityUtil.dpToPx(this, current.width),
                    DensityUtil.dpToPx(this, current.height),
                    DensityUtil.dpToPx(this, current.x),
                    DensityUtil.dpToPx(this, current.y)
            )
            class_content.addView(audioCardView, layoutParams)

            // Binding is asynchronous; playback starts from onServiceConnected, or from the sync
            // call below if the connection already arrived.
            bindService(Intent(this, PlayerAudioService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)

            GlideApp.with(this)
                    .load(meta.poster)
                    .apply(RequestOptions().transform(RoundedCornersTransform(DensityUtil.dpToPx(this, 24F), 0, RoundedCornersTransform.CornerType.TOP)))
                    .into(audioCardView!!.findViewById<ImageView>(R.id.audio_logo))

            bindAudioControls(audioCardView!!)

            syncAudioSourceIfReady()
            presenter?.loadClassList()
        } else {
            // Card and binding already exist, so only the new URL is played and the previous/next
            // state refreshed.
            presenter?.let {
                audioService?.playUrl(it.resourceUrl)
                it.refreshNavigation()
            }
        }
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            serviceBound = false
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            audioService = (service as PlayerAudioService.PlayerAudioBinder).getService()
            // Example: the user reopens the course whose audio is playing behind the floating
            // window, the controller's courseId matches, so samePlaying becomes true.
            audioService?.getCallback()?.let {
                if (it is AudioPlaybackController) {
                    samePlaying = (audioService?.isPlaying() ?: false)
                            && it.audioParam.courseId == presenter?.audioParam?.courseId
                }
            }

            // A different or idle course stops the old started service; the bind made in
            // showPlayback keeps the service object alive while this page is bound.
            if (!samePlaying) {
                PlayerAudioService.stopService(this@ClassActivity)
            }

            // An existing controller is kept; a new one is installed only when the service has
            // none.
            if (audioService?.getCallback() == null) {
                audioService?.setCallback(AudioPlaybackController(presenter?.audioParam!!))
            }
            audioService?.setListener(playerListener)
            serviceBound = true

            syncAudioSourceIfReady()

            // Adopting the running audio: the foreground notification is dropped, the duration is
            // pushed through onProgress, which marks the bar ready, and the icons and loop state
            // mirror the service.
            if (samePlaying) {
                audioService?.stopForeground(true)
                val duration = audioService?.getDuration() ?: 0L
                playerListener.onProgress(duration)
                audioService?.let {
                    if (it.isPlaying()) {
                        playerListener.onStart()
                    } else {
                        playerListener.onBufferingChanged(false)
                    }
                }

                val isLoop = presenter?.audioParam?.singleLoop ?: false
                setLoopIcon(isLoop)
            } else {
                // A new course waits paused until the user presses play.
                audioService?.pause()
            }
        }
    }

    private val playerListener = object : PlaybackListener {
        // percent feeds secondaryProgress and buffered feeds progress on the same seek bar.
        override fun onBuffer(position: Long, percent: Int, buffered: Int) {
            if (!audioBarReady) return
            audioCardView?.findViewById<TextView>(R.id.audio_position)?.text = TimeFormatUtils.formatDuration(position)
            audioCardView?.findViewById<SeekBar>(R.id.audio_progress)?.secondaryProgress = percent
            audioCardView?.findViewById<SeekBar>(R.id.audio_progress)?.progress = buffered
        }

        override fun onProgress(duration: Long) {
            // Runs once per track, because it sets audioBarReady. Example: savedProgress 40 and a
            // duration of 300000 give a current time of 40 × 300000 / 100 = 120000.
            if (audioBarReady) return
            audioCardView?.findViewById<View>(R.id.audio_shadow)?.visibility = View.GONE
            audioCardView?.findViewById<TextView>(R.id.audio_duration)?.text = TimeFormatUtils.formatDuration(duration)

            if (!samePlaying && savedProgress > 0) {
                audioService?.seekToPercent(savedProgress)
                audioCardView?.findViewById<SeekBar>(R.id.audio_progress)?.progress = savedProgress
                val currentTime = savedProgress * (audioService?.getDuration() ?: 0L) / 100
                audioCardView?.findViewById<TextView>(R.id.audio_position)?.text = TimeFormatUtils.formatDuration(currentTime)
                // After the seek to the saved point, playback is paused so the resumed lesson
                // waits for the user.
                audioService?.pause()
                savedProgress = 0
            }
            audioBarReady = true
        }

        override fun onStart() {
            playing = true
            audioCardView?.findViewById<ImageView>(R.id.audio_player_pause)?.setImageResource(R.drawable.media_voice_pause)
            class_audio_bar_pause.setImageResource(R.drawable.media_video_pause)

            val courseId = presenter?.audioParam?.courseId
            EventBus.getDefault().post(PlayPauseEvent(courseId, true))
        }

        // Shows the play icon and posts a paused event; on completion, single loop seeks back to 0
        // and list order asks the presenter for the next track.
        override fun onBufferingChanged(completed: Boolean) {
            audioCardView?.findViewById<ImageView>(R.id.audio_player_pause)?.setImageResource(R.drawable.media_voice_play)
            class_audio_bar_pause.setImageResource(R.drawable.media_video_play)

            val courseId = presenter?.audioParam?.courseId
            EventBus.getDefault().post(PlayPauseEvent(courseId, false))

            if (completed) {
                val audioParam = presenter?.audioParam
                if (audioParam != null && audioParam.singleLoop) {
                    audioService?.seekToPercent(0)
                } else {
                    presenter?.playNext()
                }
            }
        }

        // Resets the icons and posts a paused event so other screens stop showing this course as
        // playing.
        override fun onError(error: PlaybackErrorInfo) {
            audioCardView?.findViewById<ImageView>(R.id.audio_player_pause)?.setImageResource(R.drawable.media_voice_play)
            class_audio_bar_pause?.setImageResource(R.drawable.media_video_play)

            val courseId = presenter?.audioParam?.courseId
            EventBus.getDefault().post(PlayPauseEvent(courseId, false))
        }
    }

    private fun bindAudioControls(audioView: View) {
        class_audio_bar_pause.setOnClickListener(this)
        audioView.findViewById<ImageView>(R.id.audio_next).setOnClickListener(this)
        audioView.findViewById<ImageView>(R.id.audio_player_pause).setOnClickListener(this)
        audioView.findViewById<ImageView>(R.id.audio_previous).setOnClickListener(this)
        audioView.findViewById<ImageView>(R.id.audio_loop).setOnClickListener(this)
        audioView.findViewById<ImageView>(R.id.audio_list).setOnClickListener(this)
        audioView.findViewById<SeekBar>(R.id.audio_progress).setOnSeekBarChangeListener(ProgressChangeListener())

        // Once audio has started, the compact bar shows after the page scrolls past 350 dp, which
        // is roughly where the card leaves the screen, and hides above that.
        class_content.setOnScrollListener(object : CoreWebView.OnScrollListener {
            override fun onScrollChanged(scrollX: Int, scrollY: Int, oldx: Int, oldy: Int) {
                if (!playing) return
                if (scrollY > DensityUtil.dpToPx(this@ClassActivity, 350F)) {
                    class_audio_bar.visibility = View.VISIBLE
                } else {
                    class_audio_bar.visibility = View.INVISIBLE
                }
            }
        })
    }

    override fun showVideo(current: Position, meta: Meta) {
        // Video replaces audio on this page, so any background audio service is stopped first.
        PlayerAudioService.stopService(this)

        videoView = VideoPlayView(this)
        // Width is the web view's full measured width; height and position come from the page in
        // dp.
        val layoutParams = AbsoluteLayout.LayoutParams(
                class_content.measuredWidth,
                DensityUtil.dpToPx(this, current.height),
                DensityUtil.dpToPx(this, current.x),
                DensityUtil.dpToPx(this, current.y)
        )
        class_content.addView(videoView, layoutParams)

        videoView?.setVideoUrl(meta.resource)
        videoView?.setListener(object : VideoPlayView.EmptyListener() {
            override fun interceptPlay(): Boolean {
                // network type 1 means playback would use mobile data
                if (NetworkUtils.getNetworkType(this@ClassActivity) == NetworkUtils.NETWORK_MOBILE) {
                    showPlayHintDialog()
                    return true
                }
                return false
            }

            override fun onPlay() {
                // The progress timer runs only while the video plays, stopping on pause and on
                // completion.
                startProgressTimer()
            }

            override fun onPause() {
                stopProgressTimer()
            }

            override fun onCompletion() {
                stopProgressTimer()
                // Completion reports 100 percent directly instead of waiting for the next timer
                // tick.
                presenter?.reportLearnProgress(100, "104")
            }

            override fun onPrepared() {
                // A saved progress seeks to that percent and pauses, so the user resumes from
                // there.
                if (meta.progress != 0) {
                    videoView?.seekToPercent(meta.progress)
                    videoView?.pause()
                }
            }

            // The fullscreen flag set here is what onBackPressed checks.
            override fun onFullscreenToggled(showFullscreen: Boolean) {
                fullscreen = showFullscreen
                if (showFullscreen) {
                    class_toolbar.visibility = View.GONE
                    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                } else {
                    class_toolbar.visibility = View.VISIBLE
                    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                }
            }
        })
    }

    /**
     * Shared by the mobile-data check and the network-loss callback; only the positive choice
     * plays the video.
     */
    private fun showPlayHintDialog() {
        AlertDialog2.AlertDialogBuilder(this)
                .setMessage(R.string.lessons_mobile_play_hint)
                .setPositiveText("播放")
                .setNegativeText("取消")
                .setListener { dialog, result ->
                    if (result) {
                        videoView?.play()
                    }
                    dialog.dismiss()
                }
                .create().show()
    }

    private fun startProgressTimer() {
        // The null check prevents duplicate timers; the first report comes after 3 s, then every
        // 10 s, on the Timer's own thread, not the main thread.
        if (progressTimer == null) {
            progressTimer = Timer()
            progressTimer?.schedule(object : TimerTask() {
                override fun run() {
                    presenter?.reportLearnProgress(videoView?.progress ?: 0, "104")
                }
            }, 3000L, 10000L)
        }
    }

    /**
     * A cancelled Timer cannot be scheduled again, so it is dropped and startProgressTimer creates
     * a new one.
     */
    private fun stopProgressTimer() {
        progressTimer?.cancel()
        progressTimer = null
    }

    private inner class ProgressChangeListener : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            // Only user drags seek; the programmatic setProgress calls in the listener do not
            // trigger a seek.
            if (fromUser) {
                audioService?.seekToPercent(progress)
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
            Log.w("ClassActivity", "-----onStartTrackingTouch-----")
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            Log.w("ClassActivity", "-----onStopTrackingTouch-----")
        }
    }

    override fun showTitle() {
        // A null course title falls back to a fixed label, both in the toolbar and in the compact
        // bar text.
        class_toolbar.title = presenter?.audioParam?.courseTitle ?: "课程"
        class_audio_bar_title.text = getString(R.string.lessons_playing, presenter?.audioParam?.courseTitle ?: "课程")
    }

    override fun onClick(v: View?) {
        // Controls are dead until the current track's duration has arrived.
        if (!audioBarReady) {
            return
        }
        when (v?.id) {
            R.id.audio_player_pause,
            R.id.class_audio_bar_pause -> {
                val audioParam = presenter?.audioParam
                // The toast only warns when a streamed, not downloaded, track is about to start on
                // mobile data; the toggle runs either way.
                if (audioParam != null && audioParam.fromDownload == false
                        && audioService?.isPlaying() == false
                        && NetworkUtils.getNetworkType(this) == NetworkUtils.NETWORK_MOBILE) {
                    Toast.makeText(this, "正在使用移动流量播放", Toast.LENGTH_SHORT).show()
                }
                audioService?.togglePlayPause()
            }
            R.id.audio_next -> presenter?.playNext()
            R.id.audio_previous -> presenter?.playPrevious()
            R.id.audio_loop -> {
                // singleLoop lives on the shared audioParam, which onBufferingChanged reads when a
                // track completes.
                presenter?.audioParam?.let {
                    it.singleLoop = !it.singleLoop
                    setLoopIcon(it.singleLoop)
                    if (it.singleLoop) {
                        ToastUtils.showToast(getString(R.string.lessons_single_loop))
                    } else {
                        ToastUtils.showToast(getString(R.string.lessons_list_order))
                    }
                }
            }
            R.id.audio_list -> {
                if (presenter != null) {
                    // A trial with fewer than two audios has nothing to choose, so the list is not
                    // shown; otherwise the same dialog instance is reused.
                    if (presenter!!.audioParam.isTrial && presenter!!.audioParam.trialOrDownloadAudioList.size < 2) return
                    if (audiosDialog == null) {
                        audiosDialog = AudiosDialogFragment()
                    }
                    audiosDialog?.show(supportFragmentManager, "AudiosDialogFragment")
                }
            }
        }
    }

    private fun syncAudioSourceIfReady() {
        // Returning early on an empty URL leaves playbackStarted false, so the call from
        // onServiceConnected or showPlayback can retry later.
        if (samePlaying || playbackStarted || !serviceBound) {
            return
        }
        val resourceUrl = presenter?.resourceUrl
        if (resourceUrl.isNullOrEmpty()) {
            return
        }
        presenter?.let {
            audioService?.playUrl(it.resourceUrl)
        }
        playbackStarted = true
    }

    /**
     * The dialog host methods below forward the selection to the presenter or read the current
     * audioParam.
     */
    override fun onClassSelected(classInfo: ClassInfo) {
        presenter?.selectClass(classInfo)
    }

    override fun isVip(): Boolean {
        return presenter?.audioParam?.isTrial ?: false
    }

    override fun isFromDownload(): Boolean {
        return presenter?.audioParam?.fromDownload ?: false
    }

    /**
     * Returns an empty string when there is no presenter or course id.
     */
    override fun getPlayingId(): String {
        return presenter?.audioParam?.courseId ?: ""
    }

    override fun getColumnId(): String {
        return presenter?.audioParam?.columnId ?: ""
    }

    override fun getDataManager(): DetailDataManager? {
        return presenter?.dataManager
    }

    /**
     * Prepares for a new track: the next onProgress refills the bar, the labels reset to zero,
     * playback stops and the page reloads with the bridge marked not ready.
     */
    override fun showLoading() {
        audiosDialog?.dismiss()
        audioBarReady = false

        audioCardView?.findViewById<View>(R.id.audio_shadow)?.visibility = View.VISIBLE
        audioCardView?.findViewById<TextView>(R.id.audio_position)?.text = "00:00"
        audioCardView?.findViewById<TextView>(R.id.audio_duration)?.text = "00:00"

        audioService?.stopPlayback()
        jsBridge.setJsReady(false)
        class_content.reload()
        audiosDialog?.updatePlayingState()
    }

    /**
     * Enabled state and alpha change together, so a disabled arrow also looks disabled.
     */
    override fun setControlsEnabled(canPrevious: Boolean, canNext: Boolean) {
        audioCardView?.findViewById<ImageView>(R.id.audio_previous)?.isEnabled = canPrevious
        audioCardView?.findViewById<ImageView>(R.id.audio_next)?.isEnabled = canNext
        audioCardView?.findViewById<ImageView>(R.id.audio_previous)?.setEnabledAlpha(canPrevious)
        audioCardView?.findViewById<ImageView>(R.id.audio_next)?.setEnabledAlpha(canNext)
    }

    /**
     * Chooses between the single-loop icon and the list-order icon.
     */
    private fun setLoopIcon(singleLoop: Boolean) {
        if (singleLoop) {
            audio_loop.setImageResource(R.drawable.media_voice_single_play)
        } else {
            audio_loop.setImageResource(R.drawable.media_voice_round_play)
        }
    }

    companion object {
        /**
         * A null param becomes a default CourseAudioParam in handleIntent; searchType is always
         * put, so courseType is set even when it is empty.
         */
        fun start(context: Context, param: CourseAudioParam?, searchType: String = "") {
            val starter = Intent(context, ClassActivity::class.java)
            starter.putExtra("key_param", param)
            starter.putExtra("KEY_SEARCH_TYPE", searchType)
            context.startActivity(starter)
        }

        /**
         * Builds the param from the column id, course id and title, then starts the page like
         * start.
         */
        fun startWithColumn(context: Context, columnId: String, courseId: String, title: String = "", searchType: String = "") {
            val starter = Intent(context, ClassActivity::class.java)
            starter.putExtra("key_param", CourseAudioParam(columnId, courseId, title))
            starter.putExtra("KEY_SEARCH_TYPE", searchType)
            context.startActivity(starter)
        }
    }

}
