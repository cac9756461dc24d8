package org.videolan.libvlc;

import android.net.Uri;

/**
 * Stand-in for libVLC's Media (its Android native libraries cannot load on this JVM): a media at a URI.
 */
public class Media {

    private final Uri uri;

    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
