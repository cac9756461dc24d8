package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer 2.8's DefaultTrackSelector (the library is not served here): the stand-in player has
 * no tracks to select.
 */
public class DefaultTrackSelector {
}
