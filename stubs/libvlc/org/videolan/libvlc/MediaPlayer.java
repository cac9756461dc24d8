package org.videolan.libvlc;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for libVLC's MediaPlayer (its Android native libraries cannot load on this JVM). It renders nothing:
 * play() opens the media over HTTP on a background thread (Buffering), then reports Playing, or
 * EncounteredError when the media could not be opened; pause() and stop() report Paused and Stopped. The length
 * is the media's size played at BYTES_PER_SECOND; the time advances with the clock while playing, the position
 * is time / length (-1 while no media is open). Callable from any thread; events arrive on the main thread.
 */
public class MediaPlayer {

    public static class Event {
        public static final int Buffering = 1;
        public static final int Playing = 2;
        public static final int Paused = 3;
        public static final int Stopped = 4;
        public static final int EncounteredError = 5;

        public final int type;

        Event(int type) {
            this.type = type;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private static final long BYTES_PER_SECOND = 1024;
    private static final int IDLE = 0;
    private static final int OPENING = 1;
    private static final int PLAYING = 2;
    private static final int PAUSED = 3;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final IVLCVout vlcVout = new IVLCVout() {
        @Override
        public void setVideoView(SurfaceView videoView) {
        }

        @Override
        public void setWindowSize(int width, int height) {
        }

        @Override
        public void attachViews() {
        }

        @Override
        public void detachViews() {
        }
    };
    private EventListener listener;
    private Media media;
    private boolean released;
    private int state = IDLE;
    private int loadId;
    private long lengthMs;
    private long timeMs;
    private long timeSince;

    public MediaPlayer(LibVLC libVLC) {
    }

    public IVLCVout getVLCVout() {
        return vlcVout;
    }

    public synchronized void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public synchronized void setMedia(Media media) {
        stop();
        this.media = media;
    }

    public synchronized void play() {
        if (released || media == null) {
            return;
        }
        if (state == PAUSED) {
            timeSince = SystemClock.elapsedRealtime();
            state = PLAYING;
            post(Event.Playing);
        } else if (state == IDLE) {
            final int id = ++loadId;
            final Uri uri = media.getUri();
            state = OPENING;
            post(Event.Buffering);
            new Thread(() -> {
                try {
                    opened(id, open(uri));
                } catch (IOException e) {
                    opened(id, -1);
                }
            }).start();
        }
    }

    private synchronized void opened(int id, long bytes) {
        if (id != loadId) {
            return;
        }
        if (bytes < 0) {
            state = IDLE;
            post(Event.EncounteredError);
            return;
        }
        lengthMs = bytes * 1000 / BYTES_PER_SECOND;
        timeMs = 0;
        timeSince = SystemClock.elapsedRealtime();
        state = PLAYING;
        post(Event.Playing);
    }

    public synchronized void pause() {
        if (state == PLAYING) {
            timeMs = getTime();
            state = PAUSED;
            post(Event.Paused);
        }
    }

    public synchronized void stop() {
        if (state != IDLE) {
            loadId++;
            state = IDLE;
            lengthMs = 0;
            timeMs = 0;
            post(Event.Stopped);
        }
    }

    public synchronized void release() {
        stop();
        released = true;
        listener = null;
    }

    public synchronized boolean isPlaying() {
        return state == PLAYING;
    }

    public synchronized long getTime() {
        long time = timeMs;
        if (state == PLAYING) {
            time += SystemClock.elapsedRealtime() - timeSince;
        }
        return Math.min(time, lengthMs);
    }

    public synchronized float getPosition() {
        return lengthMs > 0 ? (float) getTime() / lengthMs : -1.0f;
    }

    public synchronized void setPosition(float position) {
        if (lengthMs > 0) {
            timeMs = (long) (Math.max(0f, Math.min(position, 1f)) * lengthMs);
            timeSince = SystemClock.elapsedRealtime();
        }
    }

    private void post(final int type) {
        mainHandler.post(() -> {
            EventListener current;
            synchronized (MediaPlayer.this) {
                current = listener;
            }
            if (current != null) {
                current.onEvent(new Event(type));
            }
        });
    }

    private static long open(Uri uri) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + uri);
            }
            long size = 0;
            byte[] buffer = new byte[8192];
            int read;
            try (InputStream in = connection.getInputStream()) {
                while ((read = in.read(buffer)) != -1) {
                    size += read;
                }
            }
            return size;
        } finally {
            connection.disconnect();
        }
    }
}
