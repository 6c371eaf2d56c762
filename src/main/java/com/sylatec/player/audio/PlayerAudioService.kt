/*
 * Runs audio playback as an Android service around a single ExoPlayer instance, which clients
 * start through the companion helpers or bind to for direct control. The player is created lazily
 * when the service is started or bound, and its state and load events are turned into calls on a
 * bound listener, falling back to the registered callback. Broadcast actions for pause, next and
 * stop arrive through a receiver registered for the service's whole lifetime. While audio is
 * actually playing, a handler loop reports position and percent about once per second.
 */
package com.sylatec.player.audio

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.widget.Toast
import com.google.android.exoplayer2.upstream.FileDataSourceFactory
import player.PlaybackErrorInfo
import app.resources.PlaybackListener
import com.sylatec.player.util.PlayerEventAdapter
import com.sylatec.player.util.WiFi4GBroadcastReceiver
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import java.io.IOException

class PlayerAudioService : Service() {

    companion object {
        /**
         * Shared by all service instances; it is replaced on every onStartCommand and becomes null
         * when the start intent is null or carries no extras.
         */
        private var lastExtras: Bundle? = null
        /**
         * Held in the companion so every player built by initPlayer feeds the same meter to its
         * adaptive track selection.
         */
        private val bandwidthMeter = DefaultBandwidthMeter()

        fun getExtras() = lastExtras

        /**
         * On Android O and later the intent goes through startForegroundService; the extras come
         * back through getExtras once onStartCommand runs.
         */
        fun startService(context: Context?, extras: Bundle) {
            val starter = Intent(context, PlayerAudioService::class.java)
            starter.putExtras(extras)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context?.startForegroundService(starter)
            } else {
                context?.startService(starter)
            }
        }

        fun stopService(context: Context?) {
            val stopper = Intent(context, PlayerAudioService::class.java)
            context?.stopService(stopper)
        }
    }

    /**
     * Extends PlaybackListener, so resolveListener can use the callback in place of a missing
     * listener.
     */
    interface PlaybackCallback : PlaybackListener {
        fun onAttached(service: PlayerAudioService)
        fun onCommand(service: PlayerAudioService, intent: Intent?)
        fun onPauseRequested()
        fun onNextRequested()
        fun onPlaybackEnded()
        fun onPlaybackError()
    }


    // 音频
    private var player: SimpleExoPlayer? = null
    private var trackSelector: MappingTrackSelector? = null
    private var listener: PlaybackListener? = null
    private var callback: PlaybackCallback? = null
    private val window = Timeline.Window()
    /**
     * Written only by updateProgress while the player is ready and set to play, so it keeps the
     * last percent after a pause or stop.
     */
    private var playbackPercent: Int = 0

    private var networkReceiver: BroadcastReceiver? = null

    // 绑定
    private val binder = PlayerAudioBinder()

    private var mediaSource = ConcatenatingMediaSource()
    /**
     * The same action strings are matched in mBroadcastReceiver; the filter is registered in
     * onCreate and unregistered in onDestroy.
     */
    private val intentFilter = IntentFilter().apply {
        addAction("AUDIO_ACTION_PAUSE")
        addAction("AUDIO_ACTION_NEXT")
        addAction("AUDIO_ACTION_STOP")
    }
    /**
     * Delivers the media source events added in playUrl and playFile.
     */
    private var handler = Handler()

    private val mBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "AUDIO_ACTION_PAUSE" -> {
                    playOrPause()
                }
                "AUDIO_ACTION_NEXT" -> {
                    callback?.onNextRequested()
                }
                "AUDIO_ACTION_STOP" -> {
                    // Ends the started state; the player itself is released in onDestroy.
                    stopSelf()
                }
            }
        }
    }

    /**
     * The runnable and handler form the progress loop: updateProgress reposts this runnable only
     * while playback is running.
     */
    private val progressRunnable = Runnable { updateProgress() }
    private val progressHandler = Handler()

    inner class PlayerAudioBinder : Binder() {
        fun getService() = this@PlayerAudioService
    }

    /**
     * Registered both on the player and on each media source, so load failures and player failures
     * reach the same handlers.
     */
    private val playerListener = object : PlayerEventAdapter() {

        override fun onLoadError(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: MediaSourceEventListener.LoadEventInfo?, mediaLoadData: MediaSourceEventListener.MediaLoadData?, error: IOException?, wasCanceled: Boolean) {
            super.onLoadError(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData, error, wasCanceled)
            val info = PlaybackErrorInfo().apply {
                message = error?.message
            }
            // With no listener set, the callback gets both onError here and onPlaybackError next.
            resolveListener()?.onError(info)
            callback?.onPlaybackError()
        }

        override fun onPlayerError(error: ExoPlaybackException?) {
            super.onPlayerError(error)
            val info = PlaybackErrorInfo().apply {
                message = error?.message
            }
            resolveListener()?.onError(info)
            callback?.onPlaybackError()
        }

        // In STATE_READY both helper checks hold, so duration is reported and the progress loop
        // starts before the play-ready branch runs. Every other combination, including a paused
        // READY, BUFFERING, IDLE and ENDED, goes to the else branch and calls onPlaybackError;
        // ENDED also calls onPlaybackEnded.
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            super.onPlayerStateChanged(playWhenReady, playbackState)
            if (isPlayingState(playbackState)) {
                player?.let {
                    resolveListener()?.onProgress(it.duration)
                }
            }
            if (isStartedState(playbackState)) {
                updateProgress()
            }
            if (isPlayReady(playWhenReady, playbackState)) {
                // 初始化触发
                resolveListener()?.onStart()
                callback?.onAttached(this@PlayerAudioService)
            } else {
                // 如果非正常播放
                resolveListener()?.onBufferingChanged(playbackState == Player.STATE_ENDED)
                // ExoPlayer的Pause状态
                callback?.onPlaybackError()
                if (playbackState == Player.STATE_ENDED) {
                    callback?.onPlaybackEnded()
                }
            }
        }

    }


    override fun onCreate() {
        super.onCreate()
        registerReceiver(mBroadcastReceiver, intentFilter)
        // Shows a short toast when the receiver reports an inactive connection while isPlaying is
        // true.
        networkReceiver = WiFi4GBroadcastReceiver.register(this, object : WiFi4GBroadcastReceiver.NetworkStateListener {
            override fun onConnectionChanged(active: Boolean) {
                if (!active && isPlaying()) {
                    Toast.makeText(this@PlayerAudioService, "正在使用移动流量播放", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * The callback is told before initPlayer runs, so on the first start it sees a service with no
     * player yet.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        lastExtras = intent?.extras
        callback?.onCommand(this, intent)
        initPlayer()
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Binding also builds the player, so a client that only binds can call playUrl without a prior
     * start.
     */
    override fun onBind(intent: Intent?): IBinder {
        initPlayer()
        return binder
    }

    /**
     * Only the listener is cleared; the callback stays in place. Returning true asks the system to
     * call onRebind for later binds.
     */
    override fun onUnbind(intent: Intent?): Boolean {
        setListener(null)
        return true
    }

    /**
     * Does nothing when a player exists, so the repeated calls from start and bind keep one
     * instance.
     */
    private fun initPlayer() {
        if (player == null) {
            val renderersFactory = DefaultRenderersFactory(applicationContext)
            val trackSelectionFactory = AdaptiveTrackSelection.Factory(bandwidthMeter)
            trackSelector = DefaultTrackSelector(trackSelectionFactory)
            player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, DefaultLoadControl())
            player?.addListener(playerListener)
        }
    }

    override fun onDestroy() {
        player?.release()
        unregisterReceiver(mBroadcastReceiver)
        WiFi4GBroadcastReceiver.unregister(this, networkReceiver)
        // The callback is told to pause after the player has already been released.
        callback?.onPauseRequested()
        super.onDestroy()
    }

    /**
     * Each call builds a fresh source and prepare replaces whatever was loaded. playWhenReady is
     * left unchanged, so sound starts only if it was already true or after playOrPause.
     */
    fun playUrl(url: String) {
        val factory = ExtractorMediaSource.Factory(DefaultDataSourceFactory(applicationContext, "audio"))
        val resource = factory.createMediaSource(Uri.parse(url))
        resource.addEventListener(handler, playerListener)
        player?.prepare(resource)
    }

    fun playFile(filePath: String) {
        val factory = ExtractorMediaSource.Factory(FileDataSourceFactory())
        val resource = factory.createMediaSource(Uri.parse(filePath))
        resource.addEventListener(handler, playerListener)
        player?.prepare(resource)
    }

    /**
     * Flips playWhenReady and returns the new value; returns false when no player exists.
     */
    fun playOrPause(): Boolean {
        return player?.let {
            it.playWhenReady = !it.playWhenReady
            return@let it.playWhenReady
        } ?: false
    }

    fun togglePlayPause(): Boolean = playOrPause()

    fun pause() {
        player?.playWhenReady = false
    }

    fun stopPlayback() {
        player?.stop(true)
    }

    /**
     * Duration is divided by 100 before multiplying, so the remainder is dropped: 95,550 ms at 50
     * gives 955 * 50 = 47,750 ms. With no player the target is 0 but seekTo is not reached.
     */
    fun seekToPercent(position: Int) {
        if (position < 0 || position > 100) {
            throw IllegalStateException("The position is must between 0 and 100")
        }
        val needSeekTo = (player?.duration ?: 0) / 100 * position
        player?.seekTo(needSeekTo)
    }

    fun setListener(listener: PlaybackListener?) {
        this.listener = listener
    }

    /**
     * Only the first non-null callback is kept; later calls, including null, cannot replace or
     * clear it.
     */
    fun setCallback(callback: PlaybackCallback?) {
        if (this.callback == null) {
            this.callback = callback
        }
    }

    fun getCallback(): PlaybackCallback? = callback

    fun getDuration(): Long? {
        return player?.duration
    }

    fun getPercent(): Int {
        return playbackPercent
    }

    /**
     * Percent example: position 30,000 of 120,000 ms gives 25. A duration of zero or less gives 0.
     */
    private fun updateProgress() {
        player?.let {
            val period = it.duration
            val position = it.currentPosition
            val percent = if (period > 0) (100 * position / period).toInt() else 0
            val state = player?.playbackState
            // The whole condition reduces to playWhenReady with STATE_READY, so the loop stops
            // when playback pauses, buffers or ends and restarts on the next READY state change.
            if (state != Player.STATE_IDLE && state != Player.STATE_ENDED && it.playWhenReady && state == Player.STATE_READY) {
                // next tick lands on the following whole second, at least 200 ms away
                var delayMs: Long = 1000 - position % 1000
                // Position 12,850 gives 150 ms, below 200, so the delay becomes 1,150 and the tick
                // lands at 14,000; position 12,300 gives 700 ms.
                if (delayMs < 200) {
                    delayMs += 1000
                }
                playbackPercent = percent
                resolveListener()?.onBuffer(position, it.bufferedPercentage, percent)
                progressHandler.postDelayed(progressRunnable, delayMs)
            }
        }
    }

    fun isPlaying(): Boolean {
        player?.let {
            return it.playWhenReady && it.playbackState == Player.STATE_READY
        }
        return false
    }

    /**
     * A bound listener takes precedence; the callback stands in only while no listener is set.
     */
    private fun resolveListener(): PlaybackListener? {
        return listener ?: callback
    }

    private fun isPlayReady(playWhenReady: Boolean, playbackState: Int) = playWhenReady && playbackState == Player.STATE_READY
    /**
     * Both helpers test the same state as the second half of isPlayReady.
     */
    private fun isPlayingState(playbackState: Int) = playbackState == Player.STATE_READY
    private fun isStartedState(playbackState: Int) = playbackState == Player.STATE_READY


}
