/*
 * Each instance owns its own LibVLC and MediaPlayer, and registers itself as the player's event
 * listener. Calls must come in order: construct, set size, attach, then play, pause or stop, and
 * finally release. play swaps the media only when the URL changes. onEvent turns five libVLC event
 * types into listener calls and ignores the others.
 */
package com.zallerio.blackuhdpro.v3api.vlc;

import android.app.Activity;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.SurfaceView;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * Plays one stream through libVLC on a SurfaceView and passes the player's events on to a VlcEventListener.
 * Size the output with setFillParent, or setWidth/setHeight, before attach.
 */
public class VlcVideoLibrary implements MediaPlayer.EventListener {

    private final LibVLC libVlc;
    private final MediaPlayer player;
    private final VlcEventListener listener;
    private final SurfaceView surfaceView;
    /**
     * When true, the screen size is used and width and height are ignored.
     */
    private boolean fillParent;
    /**
     * Width and height stay 0 unless set, and that size then goes to VLC.
     */
    private int width;
    private int height;
    private String url;

    public VlcVideoLibrary(Activity activity, VlcEventListener listener, SurfaceView surfaceView) {
        this.listener = listener;
        this.surfaceView = surfaceView;
        // Created per instance and freed only in release.
        libVlc = new LibVLC(activity);
        player = new MediaPlayer(libVlc);
        player.setEventListener(this);
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    public void setFillParent(boolean fillParent) {
        this.fillParent = fillParent;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** Gives the surface to VLC's video output, sized to the screen (fill parent) or to the set width and height. */
    public void attach(Activity activity) {
        IVLCVout vout = player.getVLCVout();
        vout.setVideoView(surfaceView);
        // The full display metrics are used, whatever size the SurfaceView has.
        if (fillParent) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            vout.setWindowSize(displayMetrics.widthPixels, displayMetrics.heightPixels);
        } else {
            vout.setWindowSize(width, height);
        }
        // Views are attached only after the window size is set.
        vout.attachViews();
    }

    /** Starts url; the url already set resumes where it was paused. */
    public void play(String url) {
        // The URL must not be null. When it matches the last one, only play() runs, so the media
        // is kept and playback resumes.
        if (!url.equals(this.url)) {
            this.url = url;
            // A new Media is built only when the URL changes.
            player.setMedia(new Media(libVlc, Uri.parse(url)));
        }
        player.play();
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void release() {
        // Views are detached first, then the player, then LibVLC, which the player was created
        // from. The object cannot be used after this.
        player.getVLCVout().detachViews();
        player.release();
        libVlc.release();
    }

    @Override
    public void onEvent(MediaPlayer.Event event) {
        // Other event types, such as time or position changes, fall through and are ignored.
        switch (event.type) {
            case MediaPlayer.Event.Buffering:
                listener.onBuffering();
                break;
            case MediaPlayer.Event.Playing:
                listener.onPlaying();
                break;
            case MediaPlayer.Event.Paused:
                listener.onPaused();
                break;
            case MediaPlayer.Event.Stopped:
                listener.onStopped();
                break;
            case MediaPlayer.Event.EncounteredError:
                listener.onError();
                break;
        }
    }
}
