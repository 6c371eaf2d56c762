/* Stand-in for ExoPlayer 2.8/2.9 (com.google.android.exoplayer2), which is not served: only the members the app calls; playback goes to android.media.MediaPlayer. */
package com.google.android.exoplayer2;

import android.media.MediaPlayer;
import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer {
    private final CopyOnWriteArrayList<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private boolean playWhenReady;
    private int playbackState = Player.STATE_IDLE;
    private int bufferedPercentage;

    SimpleExoPlayer() {
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    /**
     * Plays the source's uri through one MediaPlayer; unlike ExoPlayer, no track selection,
     * buffering policy or data source factory takes part.
     */
    public void prepare(final MediaSource mediaSource) {
        releasePlayer();
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        bufferedPercentage = 0;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != mediaPlayer) return;
                bufferedPercentage = 100;
                if (playWhenReady) {
                    mp.start();
                }
                setState(Player.STATE_READY);
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferedPercentage = percent;
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != mediaPlayer) return;
                setState(Player.STATE_ENDED);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == mediaPlayer) fail(mediaSource, "MediaPlayer error " + what + "/" + extra);
                return true;
            }
        });
        setState(Player.STATE_BUFFERING);
        try {
            Uri uri = mediaSource.getUri();
            String scheme = uri.getScheme();
            player.setDataSource(scheme == null || "file".equals(scheme) ? uri.getPath() : uri.toString());
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // Here an error reaches the listeners before prepare returns, while ExoPlayer reports
            // playback errors later from its internal thread.
            fail(mediaSource, e.getMessage());
        }
    }

    private void fail(MediaSource mediaSource, String message) {
        mediaSource.dispatchLoadError(new IOException(message));
        ExoPlaybackException error = new ExoPlaybackException(message);
        for (Player.EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
        setState(Player.STATE_IDLE);
    }

    private void setState(int state) {
        playbackState = state;
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        this.playWhenReady = playWhenReady;
        if (mediaPlayer != null && playbackState == Player.STATE_READY) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
        setState(playbackState);
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public long getDuration() {
        if (mediaPlayer == null || playbackState == Player.STATE_IDLE || playbackState == Player.STATE_BUFFERING) {
            return C_TIME_UNSET;
        }
        return mediaPlayer.getDuration();
    }

    public long getCurrentPosition() {
        if (mediaPlayer == null || playbackState == Player.STATE_IDLE || playbackState == Player.STATE_BUFFERING) {
            return 0;
        }
        return mediaPlayer.getCurrentPosition();
    }

    public int getBufferedPercentage() {
        return bufferedPercentage;
    }

    /**
     * Seeks while idle or buffering are dropped, unlike ExoPlayer, which keeps them as the start
     * position.
     */
    public void seekTo(long positionMs) {
        if (mediaPlayer != null && playbackState != Player.STATE_IDLE && playbackState != Player.STATE_BUFFERING) {
            mediaPlayer.seekTo((int) positionMs);
            if (playbackState == Player.STATE_ENDED) {
                setState(Player.STATE_READY);
            }
        }
    }

    /**
     * The reset flag is ignored; every stop releases the MediaPlayer.
     */
    public void stop(boolean reset) {
        releasePlayer();
        setState(Player.STATE_IDLE);
    }

    public void release() {
        releasePlayer();
        listeners.clear();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            mediaPlayer = null;
            player.release();
        }
    }

    /** ExoPlayer's C.TIME_UNSET. */
    private static final long C_TIME_UNSET = Long.MIN_VALUE + 1;
}
