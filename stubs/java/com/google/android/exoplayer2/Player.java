/* Stand-in for ExoPlayer 2.8/2.9 (com.google.android.exoplayer2), which is not served: only the members the app calls; playback goes to android.media.MediaPlayer. */
package com.google.android.exoplayer2;

public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    interface EventListener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(ExoPlaybackException error);
    }
}
