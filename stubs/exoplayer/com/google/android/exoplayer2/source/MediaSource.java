package com.google.android.exoplayer2.source;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer 2.8's MediaSource (the library is not served here).
 */
public interface MediaSource {

    /** Opens the media and reads it through; returns its size in bytes. Called off the main thread. */
    long load() throws IOException;
}
