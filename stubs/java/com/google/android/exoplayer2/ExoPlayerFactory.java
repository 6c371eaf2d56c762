/* Stand-in for ExoPlayer 2.8/2.9 (com.google.android.exoplayer2), which is not served: only the members the app calls; playback goes to android.media.MediaPlayer. */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    /**
     * All three arguments are ignored, unlike ExoPlayer.
     */
    public static SimpleExoPlayer newSimpleInstance(RenderersFactory renderersFactory, TrackSelector trackSelector, LoadControl loadControl) {
        return new SimpleExoPlayer();
    }
}
