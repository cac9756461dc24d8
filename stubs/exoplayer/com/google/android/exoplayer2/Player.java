package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2.8's Player (the library is not served here): the playback states and the listener
 * base class that the app uses.
 */
public interface Player {

    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;

    abstract class DefaultEventListener {

        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        public void onPlayerError(ExoPlaybackException error) {
        }
    }
}
