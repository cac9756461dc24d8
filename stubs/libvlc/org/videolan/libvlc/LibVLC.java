package org.videolan.libvlc;

import android.content.Context;

/**
 * Stand-in for libVLC's LibVLC (its Android native libraries cannot load on this JVM). The stand-in has no
 * engine to start: its MediaPlayer does the work.
 */
public class LibVLC {

    public LibVLC(Context context) {
    }

    public void release() {
    }
}
