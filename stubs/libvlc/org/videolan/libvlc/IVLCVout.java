package org.videolan.libvlc;

import android.view.SurfaceView;

/**
 * Stand-in for libVLC's IVLCVout (its Android native libraries cannot load on this JVM): the video output of a
 * MediaPlayer. The stand-in draws no picture.
 */
public interface IVLCVout {

    void setVideoView(SurfaceView videoView);

    void setWindowSize(int width, int height);

    void attachViews();

    void detachViews();
}
