/* Stand-in for ExoPlayer 2.8/2.9 (com.google.android.exoplayer2), which is not served: only the members the app calls; playback goes to android.media.MediaPlayer. */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

public interface MediaSource {

    void addEventListener(Handler handler, MediaSourceEventListener eventListener);

    /** The media this source plays (stand-in only). */
    Uri getUri();

    /** Tells the listeners that the media could not be loaded (stand-in only). */
    void dispatchLoadError(java.io.IOException error);

    final class MediaPeriodId {
        public final int periodIndex;

        public MediaPeriodId(int periodIndex) {
            this.periodIndex = periodIndex;
        }
    }
}
