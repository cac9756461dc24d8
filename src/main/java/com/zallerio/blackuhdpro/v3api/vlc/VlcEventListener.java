/*
 * Five callbacks, one for each libVLC event that VlcVideoLibrary passes on.
 */
package com.zallerio.blackuhdpro.v3api.vlc;

/**
 * Player events of a VlcVideoLibrary, delivered on the main thread.
 */
public interface VlcEventListener {

    void onError();

    void onPlaying();

    void onPaused();

    void onBuffering();

    void onStopped();
}
