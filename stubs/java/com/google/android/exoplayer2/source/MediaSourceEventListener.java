/* Stand-in for ExoPlayer 2.8/2.9 (com.google.android.exoplayer2), which is not served: only the members the app calls; playback goes to android.media.MediaPlayer. */
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSourceEventListener {

    void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled);

    /**
     * Fieldless here; ExoPlayer's describes the load.
     */
    final class LoadEventInfo {
    }

    final class MediaLoadData {
    }
}
