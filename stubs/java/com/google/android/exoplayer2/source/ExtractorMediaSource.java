/* Stand-in for ExoPlayer 2.8/2.9 (com.google.android.exoplayer2), which is not served: only the members the app calls; playback goes to android.media.MediaPlayer. */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ExtractorMediaSource implements MediaSource {
    private final Uri uri;
    private final List<Handler> handlers = new ArrayList<>();
    private final List<MediaSourceEventListener> listeners = new ArrayList<>();

    private ExtractorMediaSource(Uri uri) {
        this.uri = uri;
    }

    @Override
    public void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
        handlers.add(handler);
        listeners.add(eventListener);
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void dispatchLoadError(final IOException error) {
        for (int i = 0; i < listeners.size(); i++) {
            final MediaSourceEventListener listener = listeners.get(i);
            handlers.get(i).post(new Runnable() {
                @Override
                public void run() {
                    // Fixed indexes and empty load info here, unlike ExoPlayer.
                    listener.onLoadError(0, new MediaPeriodId(0), new MediaSourceEventListener.LoadEventInfo(),
                            new MediaSourceEventListener.MediaLoadData(), error, false);
                }
            });
        }
    }

    public static final class Factory {
        /**
         * dataSourceFactory is ignored here, unlike ExoPlayer, which loads media through it.
         */
        public Factory(DataSource.Factory dataSourceFactory) {
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri);
        }
    }
}
