package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ExoPlayer 2.8's SimpleExoPlayer (the library is not served here). It renders nothing: prepare()
 * opens the media over HTTP on a background thread (buffering), then reports ready, or an error when the media
 * could not be opened. The duration is the media's size played at BYTES_PER_SECOND; the position advances with
 * the clock while playing. Call it and get its callbacks on the main thread.
 */
public class SimpleExoPlayer {

    private static final long BYTES_PER_SECOND = 1024;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Player.DefaultEventListener> listeners = new ArrayList<>();
    private boolean playWhenReady;
    private int playbackState = Player.STATE_IDLE;
    private long durationMs;
    private long positionMs;
    private long positionSince;
    private int loadId;

    SimpleExoPlayer() {
    }

    public void addListener(Player.DefaultEventListener listener) {
        listeners.add(listener);
    }

    /** No picture is drawn by the stand-in, so there is nothing to scale. */
    public void setVideoScalingMode(int videoScalingMode) {
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            seekTo(getCurrentPosition());
            this.playWhenReady = playWhenReady;
            setState(playbackState);
        }
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public long getDuration() {
        return durationMs;
    }

    public long getCurrentPosition() {
        long position = positionMs;
        if (playWhenReady && playbackState == Player.STATE_READY) {
            position += SystemClock.elapsedRealtime() - positionSince;
        }
        return Math.min(position, durationMs);
    }

    public void seekTo(long position) {
        positionMs = Math.max(0, Math.min(position, durationMs));
        positionSince = SystemClock.elapsedRealtime();
    }

    public void prepare(final MediaSource mediaSource) {
        final int id = ++loadId;
        durationMs = 0;
        seekTo(0);
        setState(Player.STATE_BUFFERING);
        new Thread(() -> {
            try {
                long bytes = mediaSource.load();
                mainHandler.post(() -> {
                    if (id == loadId) {
                        durationMs = bytes * 1000 / BYTES_PER_SECOND;
                        seekTo(0);
                        setState(Player.STATE_READY);
                    }
                });
            } catch (IOException e) {
                mainHandler.post(() -> {
                    if (id == loadId) {
                        setState(Player.STATE_IDLE);
                        for (Player.DefaultEventListener listener : new ArrayList<>(listeners)) {
                            listener.onPlayerError(new ExoPlaybackException(e));
                        }
                    }
                });
            }
        }).start();
    }

    public void stop() {
        loadId++;
        seekTo(getCurrentPosition());
        setState(Player.STATE_IDLE);
    }

    public void release() {
        stop();
        listeners.clear();
    }

    private void setState(int state) {
        playbackState = state;
        for (Player.DefaultEventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
