/*
 * Implements the ExoPlayer player and media-source listeners with empty handlers, so a subclass
 * overrides only the callbacks it needs and ignores the rest.
 */
package com.sylatec.player.util

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceEventListener
import java.io.IOException

/**
 * Player and media source events with empty bodies; subclasses override what they need.
 */
open class PlayerEventAdapter : Player.EventListener, MediaSourceEventListener {

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {}

    /**
     * error is nullable in this signature, so overrides should check it before use.
     */
    override fun onPlayerError(error: ExoPlaybackException?) {}

    override fun onLoadError(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: MediaSourceEventListener.LoadEventInfo?, mediaLoadData: MediaSourceEventListener.MediaLoadData?, error: IOException?, wasCanceled: Boolean) {}
}
