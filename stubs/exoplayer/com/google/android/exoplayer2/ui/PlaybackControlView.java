package com.google.android.exoplayer2.ui;

/**
 * Stand-in for ExoPlayer 2.8's PlaybackControlView (the library is not served here): only its listener type, which
 * the app uses; the stand-in SimpleExoPlayerView drives its controller itself.
 */
public class PlaybackControlView {

    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }
}
