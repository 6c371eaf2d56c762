/*
 * Callbacks for playback events: start, errors, buffering changes, playback position and buffered
 * progress.
 */
package app.resources

import player.PlaybackErrorInfo

interface PlaybackListener {
    fun onStart()
    fun onError(playbackError: PlaybackErrorInfo)
    fun onBufferingChanged(start: Boolean)
    fun onProgress(position: Long)
    fun onBuffer(position: Long, duration: Int, percent: Int)
}
