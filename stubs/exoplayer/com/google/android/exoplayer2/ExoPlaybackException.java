package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2.8's ExoPlaybackException (the library is not served here): the error the stand-in
 * player reports when its media could not be opened.
 */
public final class ExoPlaybackException extends Exception {

    ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
