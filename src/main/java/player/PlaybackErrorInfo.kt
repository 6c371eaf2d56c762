/*
 * A mutable holder for a playback failure's text; message stays null until it is set.
 */
package player

/**
 * What went wrong in a playback.
 */
class PlaybackErrorInfo {
    var message: String? = null
}
