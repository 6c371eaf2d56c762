/*
 * A RelativeLayout that wraps a VideoView with a play/pause button, a fullscreen button, a seek
 * bar and a thin progress bar, and keeps them in step with playback. Once the video is prepared,
 * the prepared callback sizes both bars to the duration and hooks buffering, seek and completion
 * updates onto the MediaPlayer. While playing, a one-second Timer posts the current position back
 * to the UI thread. Taps on the view toggle the control panel, which hides itself five seconds
 * after it is shown, and an optional PlayerListener hears each state change and may veto a play
 * started from the button.
 */
package com.sylatec.player.video

import android.support.constraint.ConstraintLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import app.resources.Resources2
import app.resources.Resources2.Drawable.media_video_full
import app.resources.Resources2.Drawable.media_video_fullback
import app.resources.Resources2.Drawable.media_video_pause
import app.resources.Resources2.Drawable.media_video_play
import app.resources.Resources2.Id.video_control_layout
import app.resources.Resources2.Id.video_duration
import app.resources.Resources2.Id.video_fullscreen
import app.resources.Resources2.Id.video_play_small
import app.resources.Resources2.Id.video_position
import app.resources.Resources2.Id.video_progress
import app.resources.Resources2.Id.video_seek
import app.resources.Resources2.Id.video_view
import java.util.Timer

/**
 * Acting as its own OnClickListener lets one onClick handle the root, the play button and the
 * fullscreen button, told apart by identity.
 */
class VideoPlayView : android.widget.RelativeLayout, android.view.View.OnClickListener {

    
    /**
     * Kotlin runs the property initializers below right after the super call and before this body,
     * so hideControlsAction and transition already exist when initViews wires the listeners.
     */
    constructor(context: android.content.Context) : super(context) {
initViews()
    }
    
    constructor(context: android.content.Context, attrs: android.util.AttributeSet) : super(context, attrs) {
initViews()
    }
    
    constructor(context: android.content.Context, attrs: android.util.AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
initViews()
    }

    /**
     * One shared instance is needed because removeCallbacks only cancels a pending hide when it is
     * given the same Runnable that was posted.
     */
    private val hideControlsAction: Runnable = HideControlsTask(this);

    /**
     * The same 200 ms transition animates both the fullscreen resize and showing or hiding the
     * controls.
     */
    private val transition: android.support.transition.TransitionSet = android.support.transition.AutoTransition().setDuration(200);
    /**
     * Null means the ticker is stopped, and startProgressTimer uses this to avoid creating a
     * second Timer.
     */
    private var timer: Timer? = null;
    private var fullscreen = false;
    /**
     * Layout size from before fullscreen, put back when fullscreen is left.
     */
    private var savedHeight: Int = 0;
    private var savedWidth: Int = 0;
    /**
     * Position in milliseconds taken by savePositionAndPause and used by restorePosition.
     */
    private var savedPosition: Int = 0;

    private var listener: PlayerListener? = null;

    private fun initViews() {
        inflate(context, Resources2.Layout.mmplayer_video_play_view, this);
        setBackgroundResource(android.R.color.black);

        setOnClickListener(this);
        findViewById<ImageView>(video_play_small).setOnClickListener(this);
        findViewById<ImageView>(video_fullscreen).setOnClickListener(this);

        findViewById<android.widget.VideoView>(video_view).setOnPreparedListener(object : android.media.MediaPlayer.OnPreparedListener {
            override fun onPrepared(player: android.media.MediaPlayer) {
// Both bars use the duration in milliseconds as their max, so every progress value in this class
// is a raw position in milliseconds.
findViewById<SeekBar>(video_seek).setMax(player.getDuration());
                findViewById<ProgressBar>(video_progress).setMax(player.getDuration());
                findViewById<TextView>(video_duration).setText(formatTime(findViewById<android.widget.VideoView>(video_view).getDuration()));
                player.setOnBufferingUpdateListener(object : android.media.MediaPlayer.OnBufferingUpdateListener {
                    override fun onBufferingUpdate(player: android.media.MediaPlayer, percent: Int) {
// Buffer percent becomes milliseconds, e.g. 25 percent of a 120000 ms video gives 30000 as
// secondary progress.
setBufferPosition(findViewById<android.widget.VideoView>(video_view).getDuration() * percent / 100);
                    }
                });
                player.setOnSeekCompleteListener(object : android.media.MediaPlayer.OnSeekCompleteListener {
                    override fun onSeekComplete(player: android.media.MediaPlayer) {
setPosition(player.getCurrentPosition());
                    }
                });
                player.setOnCompletionListener(object : android.media.MediaPlayer.OnCompletionListener {
                    override fun onCompletion(player: android.media.MediaPlayer) {
findViewById<ImageView>(video_play_small).setImageResource(media_video_play);
                        // At the end the button shows the play icon again and the ticker stops, so
                        // no more position updates are posted.
                        stopProgressTimer();
                        listener?.onCompletion();
                    }
                });

                listener?.onPrepared();
            }
        });
        findViewById<SeekBar>(video_seek).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
// This also runs for the ticker's setProgress calls, so the position label refreshes once a second
// during playback.
findViewById<TextView>(video_position).setText(formatTime(findViewById<android.widget.VideoView>(video_view).getCurrentPosition()));
            }

            override fun onStartTrackingTouch(bar: SeekBar?) {
// While dragging, the pending hide is cancelled and the ticker stopped so the timer does not move
// the thumb under the finger.
removeCallbacks(hideControlsAction);
                stopProgressTimer();
            }

            override fun onStopTrackingTouch(bar: SeekBar?) {
// Bar progress is already in milliseconds, so it goes straight to seekTo, with 0 when the bar is
// null.
findViewById<android.widget.VideoView>(video_view).seekTo(bar?.getProgress() ?: 0);
                // A playing video's ticker starts again once the thumb is let go
                if (isPlaying) startProgressTimer();
                // Controls hide again 5 seconds after the user stops dragging
                postDelayed(hideControlsAction, 5000);
            }
        });
    }

    /**
     * Preparation happens later, and the bars and duration label are filled in only when
     * onPrepared fires.
     */
    fun setVideoUrl(url: String) {
findViewById<android.widget.VideoView>(video_view).setVideoPath(url);
    }

    fun play() {
// The icon shows the pause icon while playing.
findViewById<ImageView>(video_play_small).setImageResource(media_video_pause);
        findViewById<android.widget.VideoView>(video_view).start();
        startProgressTimer();
        listener?.onPlay();
    }

    fun pause() {
findViewById<ImageView>(video_play_small).setImageResource(media_video_play);
        findViewById<android.widget.VideoView>(video_view).pause();
        stopProgressTimer();
        listener?.onPause();
    }

    fun toggleFullscreen() {
// The transition must begin before the layout params change so the resize is animated.
android.support.transition.TransitionManager.beginDelayedTransition(this, transition);
        if (fullscreen) {
this.getLayoutParams().height = savedHeight;
            this.getLayoutParams().width = savedWidth;
            findViewById<ImageView>(video_fullscreen).setImageResource(media_video_full);
        } else {
// Width is saved and restored, but only the height is changed to MATCH_PARENT here.
savedHeight = this.getLayoutParams().height;
            savedWidth = this.getLayoutParams().width;
            this.getLayoutParams().height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
            findViewById<ImageView>(video_fullscreen).setImageResource(media_video_fullback);
        }
        fullscreen = !fullscreen;

        listener?.onFullscreenToggled(fullscreen);
        // The layout params are changed in place rather than reassigned, so a layout pass has to
        // be requested explicitly.
        requestLayout();
    }

    val isPlaying: Boolean
        get() = findViewById<android.widget.VideoView>(video_view).isPlaying();

    // Playback position as a percentage of the duration
    val progress: Int
        get() = findViewById<android.widget.VideoView>(video_view).getCurrentPosition() * 100 / findViewById<android.widget.VideoView>(video_view).getDuration();

    private fun setPosition(i: Int) {
findViewById<SeekBar>(video_seek).setProgress(i);
        findViewById<ProgressBar>(video_progress).setProgress(i);
    }

    private fun setBufferPosition(i: Int) {
findViewById<SeekBar>(video_seek).setSecondaryProgress(i);
        findViewById<ProgressBar>(video_progress).setSecondaryProgress(i);
    }

    fun seekToPercent(percent: Int) {
// For example 50 percent of a 90000 ms video seeks to 45000, and the bars are moved at once
// instead of waiting for the ticker.
val position = percent * findViewById<android.widget.VideoView>(video_view).getDuration() / 100;
        findViewById<android.widget.VideoView>(video_view).seekTo(position);
        setPosition(position);
    }

    fun savePositionAndPause() {
// Paired with restorePosition, which seeks back here without resuming playback.
savedPosition = findViewById<android.widget.VideoView>(video_view).getCurrentPosition();
        findViewById<android.widget.VideoView>(video_view).pause();
    }

    fun restorePosition() {
setPosition(savedPosition);
        findViewById<android.widget.VideoView>(video_view)?.seekTo(savedPosition);
        // The icon follows the player's real state, since restoring does not start playback.
        updatePlayButton();
    }

    private fun updatePlayButton() {
if (isPlaying) findViewById<ImageView>(video_play_small).setImageResource(media_video_pause) else findViewById<ImageView>(video_play_small).setImageResource(media_video_play);
    }

    private fun startProgressTimer() {
if (timer == null) {
timer = java.util.Timer();
            // The task runs on the Timer's own thread, so it posts to the view's UI thread before
            // touching any widget; it fires at once and then every 1000 ms.
            timer?.schedule(object : java.util.TimerTask() {
                override fun run() {
post(object : java.lang.Runnable {
                        override fun run() {
setPosition(findViewById<android.widget.VideoView>(video_view).getCurrentPosition());
                        }
                    });
                }
            }, 0, 1000);
        }
    }

    private fun stopProgressTimer() {
// A cancelled Timer cannot be scheduled again, so clearing the field lets startProgressTimer build
// a fresh one.
if (timer != null) timer?.cancel();
        timer = null;
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A view taken off the screen stops its ticker, which would otherwise keep it and post on.
        stopProgressTimer();
    }

    private fun showControls() {
// Removing the pending hide before posting a new one restarts the five-second countdown from the
// latest show.
removeCallbacks(hideControlsAction);
        android.support.transition.TransitionManager.beginDelayedTransition(this, transition);
        findViewById<ConstraintLayout>(video_control_layout).setVisibility(android.view.View.VISIBLE);
        // The full panel and the thin progress bar are shown in turn, never both at once.
        findViewById<ProgressBar>(video_progress).setVisibility(android.view.View.GONE);
        postDelayed(hideControlsAction, 5000);
    }

    private fun hideControls() {
removeCallbacks(hideControlsAction);
        android.support.transition.TransitionManager.beginDelayedTransition(this, transition);
        findViewById<ConstraintLayout>(video_control_layout).setVisibility(android.view.View.GONE);
        findViewById<ProgressBar>(video_progress).setVisibility(android.view.View.VISIBLE);
    }

    override fun onClick(view: android.view.View?) {
if (view === findViewById<ImageView>(video_play_small)) {
if (findViewById<android.widget.VideoView>(video_view).isPlaying()) {
pause();
            } else {
// When interceptPlay returns true the listener has taken over and play() is skipped; pausing is
// never intercepted.
if (listener != null) {
if (!listener!!.interceptPlay()) {
play();
                    }
                } else {
play();
                }
            }
            // Any tap on the play button also shows the controls and restarts their hide
            // countdown.
            showControls();
        } else if (view === this) {
if (findViewById<ConstraintLayout>(video_control_layout).getVisibility() == android.view.View.VISIBLE) {
hideControls();
            } else {
showControls();
            }
        } else if (view === findViewById<ImageView>(video_fullscreen)) {
toggleFullscreen();
        }


    }

    fun setListener(listener: PlayerListener) {
this.listener = listener;
    }

    /**
     * Being nested, it can call the private hideControls on the view it holds.
     */
    internal class HideControlsTask(private val view: VideoPlayView) : Runnable {

        override fun run() {
view.hideControls();
        }
    }

    open interface PlayerListener {
fun onPrepared();

        fun onCompletion();

        fun onPlay();
fun onPause();
        fun onFullscreenToggled(fullscreen: Boolean);
fun interceptPlay() : Boolean;
    }

    /**
     * A no-op listener whose interceptPlay returns false, so a play from the button always goes
     * ahead.
     */
    open class EmptyListener : PlayerListener {
override fun onPrepared() {
}

        override fun onCompletion() {
}

        override fun onPlay() {
}

        override fun onPause() {
}

        override fun onFullscreenToggled(fullscreen: Boolean) {
}

        override fun interceptPlay(): Boolean {
return false;
        }
}

    companion object TimeFormatter {
/**
 * Minutes do not wrap into hours: 3725000 ms gives 62 minutes and 5 seconds, shown as 62:05.
 */
fun formatTime(millis: Int) = String.format("%02d:%02d", millis / (60 * 1000), millis / 1000 % 60);
    }

}
